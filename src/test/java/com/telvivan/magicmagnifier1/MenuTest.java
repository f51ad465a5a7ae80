/*
 * Tests the settings menu over the scene, the device-zoom check box and the focus radios, each
 * through the camera parameters update() writes. Also checks that, without a camera, a dialog
 * explains this while the menu and magnification still work.
 */
package com.telvivan.magicmagnifier1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings menu over the scene, and the dialog of a device without a camera.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
    @Test
    public void menuButtonShowsAndHidesTheMenu()
    {
        MainActivity main = MainActivityTest.start(true).get();
        // The focus group lives in the menu overlay, so it is shown only while the overlay is
        // visible.
        View menu = main.findViewById(R.id.focus_group);
        View button = main.findViewById(R.id.menu_button);

        button.performClick();
        assertTrue(menu.isShown());
        button.performClick();
        assertFalse(menu.isShown());
    }

    @Test
    public void deviceZoomSwitchesTheBarBetweenCameraZoomAndMagnification()
    {
        MainActivity main = MainActivityTest.start(true).get();
        CheckBox useDeviceZoom = main.findViewById(R.id.use_device_zoom);
        // ShadowCamera's parameters have no zoom
        assertFalse(useDeviceZoom.isEnabled());

        // The assertions read this same object after update, so zoom support and a maximum of 30
        // are set on it here.
        Camera.Parameters parameters = main.camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 30);
        // Checking the box runs update; progress 50 then gives camera zoom round(0.5 × 30) = 15
        // and magnification 1.
        useDeviceZoom.setChecked(true);
        main.magnificationBar.setProgress(50);
        assertTrue(main.magnificationBar.isZoom);
        assertEquals(15, parameters.getZoom());
        assertEquals(1.0f, main.renderer.magnification, 1e-6f);

        // Back to magnification: camera zoom 0 and 1 + 0.5 × 7 = 4.5.
        useDeviceZoom.setChecked(false);
        assertFalse(main.magnificationBar.isZoom);
        assertEquals(0, parameters.getZoom());
        assertEquals(4.5f, main.renderer.magnification, 1e-6f);
    }

    @Test
    public void focusRadiosSetTheirModesWhereTheCameraHasThem()
    {
        MainActivity main = MainActivityTest.start(true).get();
        Camera camera = main.camera;
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        // In continuous mode a tap must not ask for auto focus.
        main.scene.performClick();
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        main.findViewById(R.id.focus_tapping_radio).performClick();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getFocusMode());
        main.scene.performClick();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        main.findViewById(R.id.focus_continuously_radio).performClick();
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());

        // With only fixed focus supported, choosing tapping leaves the mode at continuous.
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_FIXED);
        main.findViewById(R.id.focus_tapping_radio).performClick();
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());
    }

    @Test
    public void withoutACameraTheDialogShowsAndTheRestWorks()
    {
        MainActivity main = MainActivityTest.start(false).get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.no_camera_title), shadowOf(dialog).getTitle().toString());
        ViewGroup custom = dialog.findViewById(android.R.id.custom);
        // The dialog's custom view holds a DialogTextView with the message.
        TextView message = (DialogTextView) custom.getChildAt(0);
        assertEquals(main.getString(R.string.no_camera_message), message.getText().toString());
        assertNull(main.camera);

        main.findViewById(R.id.menu_button).performClick();
        assertTrue(main.findViewById(R.id.focus_group).isShown());
        // The top of the bar still gives 8× without a camera.
        main.magnificationBar.setProgress(100);
        assertEquals(8.0f, main.renderer.magnification, 1e-6f);
    }
}
