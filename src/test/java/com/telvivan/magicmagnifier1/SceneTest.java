/*
 * Tests the scene: the renderer's GL callbacks, called directly as the GL thread would, the
 * camera's start and release around pause and resume, and what the two bars give. Each test starts
 * a fresh activity with a camera. Two tests swap in ShadowRecordingGLES20 to check texture units
 * and framebuffer binding.
 */
package com.telvivan.magicmagnifier1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.opengl.GLES20;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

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
        // One created, changed and drawn cycle must build a program and start the preview into a
        // 640 × 480 camera texture.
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
        // Detached before surface creation, the camera texture has no size yet.
        renderer.setCamera(null, 0);
        renderer.onSurfaceCreated(null, null);
        assertEquals(0, renderer.cameraTexture.width);

        renderer.setCamera(camera, 90);
        // setCamera marks the camera changed, so the next frame attaches it and starts the
        // preview.
        renderer.onDrawFrame(null);
        assertEquals(640, renderer.cameraTexture.width);
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeOpensItAgain()
    {
        Camera camera = main.camera;
        // The top of the bar sets the camera's maximum compensation, which must survive the pause
        // and resume.
        main.apertureBar.setProgress(100);
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(main.camera);

        controller.resume();
        // Resume opens a new camera object; update writes the bar's value to it again.
        assertNotEquals(camera, main.camera);
        assertEquals(6, main.camera.getParameters().getExposureCompensation());
    }

    @Test
    public void magnificationBarMagnifiesFromOneToEightTimes()
    {
        // 1 + fraction × 7: 100 gives 8, 50 gives 4.5, 0 gives 1.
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

        // 0 gives the minimum, 75 half the maximum, 100 the maximum and 50 no compensation.
        main.apertureBar.setProgress(0);
        assertEquals(parameters.getMinExposureCompensation(), parameters.getExposureCompensation());
        main.apertureBar.setProgress(75);
        assertEquals(parameters.getMaxExposureCompensation() / 2, parameters.getExposureCompensation());
        main.apertureBar.setProgress(100);
        assertEquals(parameters.getMaxExposureCompensation(), parameters.getExposureCompensation());
        main.apertureBar.setProgress(50);
        assertEquals(0, parameters.getExposureCompensation());
    }

    @Test
    @Config(shadows = ShadowRecordingGLES20.class)
    public void everyLiveTextureKeepsAUnitOfItsOwn()
    {
        EGLES20.Texture first = renderer.createTexture(), second = renderer.createTexture();
        // Deleting the first texture frees its unit; a new texture must still not share the
        // second's unit.
        renderer.deleteTexture(first);
        assertNotEquals(second.activeTexture, renderer.createTexture().activeTexture);

        // The same holds for a texture from createPreSurfaceTexture.
        EGLES20.Texture preview = renderer.createPreSurfaceTexture();
        assertNotEquals(preview.activeTexture, renderer.createTexture().activeTexture);
    }

    @Test
    @Config(shadows = ShadowRecordingGLES20.class)
    public void renderToTextureBindsTheFramebufferOfAnFboHeldAsATexture()
    {
        // A 64 × 32 FBO; rendering to it must bind its own framebuffer, recorded by the shadow.
        EGLES20.Texture fbo = renderer.initFBO(64, 32, false);
        renderer.renderToTexture(fbo);
        assertEquals(((EGLES20.FBOTexture) fbo).fboId, ShadowRecordingGLES20.framebuffer);
    }

    /**
     * Robolectric's GLES20, which also records the framebuffer bound and which texture names are
     * alive. Framebuffer names are set apart from texture names.
     */
    @Implements(GLES20.class)
    public static class ShadowRecordingGLES20 extends ShadowGLES20
    {
        /**
         * Static, so shared across tests: the framebuffer name bound last.
         */
        static int framebuffer;
        /**
         * Texture names generated and not yet deleted.
         */
        static final Set<Integer> textures = new HashSet<>();

        @Implementation
        protected static void glGenFramebuffers(int n, int[] names, int offset)
        {
            ShadowGLES20.glGenFramebuffers(n, names, offset);
            // Adds 1000 to each framebuffer name so it cannot match a texture name.
            for (int i = offset; i < offset + n; i++) names[i] += 1000;
        }

        @Implementation
        protected static void glBindFramebuffer(int target, int name)
        {
            // Only records the name; nothing else is done.
            framebuffer = name;
        }

        @Implementation
        protected static void glGenTextures(int n, int[] names, int offset)
        {
            ShadowGLES20.glGenTextures(n, names, offset);
            // Names come from Robolectric's GLES20, then are recorded as live.
            for (int i = offset; i < offset + n; i++) textures.add(names[i]);
        }

        @Implementation
        protected static void glDeleteTextures(int n, int[] names, int offset)
        {
            // Deleting only forgets the names.
            for (int i = offset; i < offset + n; i++) textures.remove(names[i]);
        }

        @Implementation
        protected static boolean glIsTexture(int name)
        {
            // True only for names generated and not deleted since.
            return textures.contains(name);
        }
    }
}
