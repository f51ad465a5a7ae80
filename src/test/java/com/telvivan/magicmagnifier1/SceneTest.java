package com.telvivan.magicmagnifier1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The scene: the renderer on EGLES20, the camera and the two bars. The renderer's callbacks are
 * called here as Android's GL thread would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest
{
    ActivityController<MainActivity> controller;
    MainActivity main;
    SceneRenderer renderer;

    @Before
    public void setUp()
    {
        controller = MainActivityTest.start(true);
        main = controller.get();
        renderer = main.renderer;
    }

    @Test
    public void rendererBuildsItsProgramAndRunsThePreviewIntoTheCameraTexture()
    {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);

        assertNotEquals(0, renderer.program);
        assertEquals(640, renderer.cameraTexture.width);
        assertEquals(480, renderer.cameraTexture.height);
        assertTrue(shadowOf(main.camera).isPreviewing());
    }

    @Test
    public void cameraOpenedAfterTheSurfaceStartsAtTheNextFrame()
    {
        Camera camera = main.camera;
        renderer.setCamera(null, 0);
        renderer.onSurfaceCreated(null, null);
        assertEquals(0, renderer.cameraTexture.width);

        renderer.setCamera(camera, 90);
        renderer.onDrawFrame(null);
        assertEquals(640, renderer.cameraTexture.width);
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeOpensItAgain()
    {
        Camera camera = main.camera;
        main.apertureBar.setProgress(100);
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(main.camera);

        controller.resume();
        assertNotEquals(camera, main.camera);
        assertEquals(6, main.camera.getParameters().getExposureCompensation());
    }

    @Test
    public void magnificationBarMagnifiesFromOneToEightTimes()
    {
        main.magnificationBar.setProgress(100);
        assertEquals(8.0f, renderer.magnification, 1e-6f);
        main.magnificationBar.setProgress(50);
        assertEquals(4.5f, renderer.magnification, 1e-6f);
        main.magnificationBar.setProgress(0);
        assertEquals(1.0f, renderer.magnification, 1e-6f);
    }

    @Test
    public void apertureBarSpansTheCamerasExposureCompensation()
    {
        Camera.Parameters parameters = main.camera.getParameters();

        main.apertureBar.setProgress(0);
        assertEquals(parameters.getMinExposureCompensation(), parameters.getExposureCompensation());
        main.apertureBar.setProgress(75);
        assertEquals(parameters.getMaxExposureCompensation() / 2, parameters.getExposureCompensation());
        main.apertureBar.setProgress(100);
        assertEquals(parameters.getMaxExposureCompensation(), parameters.getExposureCompensation());
        main.apertureBar.setProgress(50);
        assertEquals(0, parameters.getExposureCompensation());
    }
}
