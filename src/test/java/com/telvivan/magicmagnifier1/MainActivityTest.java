/*
 * Provides start and pictures, the shared setup of the other test classes, and tests the start
 * itself: the bars show, a camera opens, and missing permissions are requested. Only a fully
 * granted result recreates the activity.
 */
package com.telvivan.magicmagnifier1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start. Robolectric stands in for the device: ShadowCamera for the camera, ShadowEnvironment
 * for the external storage, and a GLES20 whose calls do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Starts MainActivity with mounted storage, the permissions granted and, if asked, a camera
     * mounted as usual (90 degrees).
     */
    static ActivityController<MainActivity> start(boolean withCamera)
    {
        // Clears camera info left by earlier starts, so that start(false) yields a device with no
        // camera.
        ShadowCamera.clearCameraInfo();
        if (withCamera)
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.orientation = 90;
            ShadowCamera.addCameraInfo(0, info);
        }
        // Mounted storage and both permissions granted, so onCreate requests nothing; setup() runs
        // through onResume, which opens the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static File pictures()
    {
        // The folder the gallery lists and saved frames go to.
        return new File(Environment.getExternalStorageDirectory(), "Telvivan" + File.separator + "Magnifier");
    }

    @Test
    public void startsShowingTheBars()
    {
        MainActivity main = start(true).get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.magnification_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.aperture_bar).getVisibility());
        assertNotNull(main.camera);
    }

    @Test
    public void asksForMissingPermissionsAndRecreatesOnceGranted()
    {
        // No permissions are granted here, so onCreate requests the whole array and onResume
        // leaves the camera closed.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertArrayEquals(MainActivity.PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(main.camera);

        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // A partial grant and an empty result must both leave the same activity in place.
        main.onRequestPermissionsResult(0, MainActivity.PERMISSIONS, new int[] { granted, denied });
        main.onRequestPermissionsResult(0, MainActivity.PERMISSIONS, new int[0]);
        assertSame(main, controller.get());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS);
        main.onRequestPermissionsResult(0, MainActivity.PERMISSIONS, new int[] { granted, granted });
        // The recreate happens once the main looper runs; the new instance has the permission and
        // opens its camera.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(main, controller.get());
        assertNotNull(controller.get().camera);
    }
}
