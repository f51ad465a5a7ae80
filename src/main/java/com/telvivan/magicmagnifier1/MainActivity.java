/*
 * Runs the magnifier screen: a GL scene drawn by SceneRenderer only on request, two seek bars, a
 * device-zoom check box, a focus radio group, buttons, and gallery and menu overlays laid hidden
 * over the layout. Every bar or setting change goes through update(), which recomputes the
 * renderer's magnification and, when a camera is open, writes zoom, exposure compensation and
 * focus mode to it. The camera is opened in onResume only if the camera permission is granted. In
 * onPause it is detached from the renderer before it is released. Missing permissions are
 * requested in onCreate, and the activity is recreated once all are granted.
 */
package com.telvivan.magicmagnifier1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The start: the magnifier scene with its two bars and its buttons, the gallery and the settings
 * menu laid over it, and the camera that feeds it.
 */
public class MainActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, GalleryView.OnPictureClickListener
{
    /**
     * Requested together in onCreate, and granted as a whole by the tests.
     */
    static final String[] PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    // The magnification at the top of the bar; 1x at its bottom
    static final float MAX_MAGNIFICATION = 8.0f;

    GLSurfaceView scene;
    SceneRenderer renderer;
    MagnifierSeekBar magnificationBar;
    ApertureSeekBar apertureBar;
    TextView pictureText;
    View cameraButton;
    View galleryLayout, menuLayout;
    GalleryView galleryView;
    CheckBox useDeviceZoom;

    /**
     * Null while paused, without the camera permission, or when no camera could be opened; update
     * and onClick check for it before touching the camera.
     */
    Camera camera = null;
    /**
     * When true the magnification bar drives the camera's own zoom and the renderer's
     * magnification stays at 1.
     */
    boolean useZoom = false;
    /**
     * True when the tapping radio is checked: auto focus on each tap of the scene instead of
     * continuous focus.
     */
    boolean focusTapping = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EGLES20.setMain(this);
        setContentView(R.layout.activity_main);

        scene = findViewById(R.id.scene);
        renderer = new SceneRenderer(scene);
        // GLSurfaceView needs the client version before setRenderer, and the render mode after it.
        scene.setEGLContextClientVersion(2);
        scene.setRenderer(renderer);
        // Frames are drawn only on requestRender, which update, showPicture, the save button and
        // the renderer's frame-available callback call.
        scene.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        magnificationBar = findViewById(R.id.magnification_bar);
        magnificationBar.setZoom(useZoom);
        magnificationBar.setOnSeekBarChangeListener(this);
        apertureBar = findViewById(R.id.aperture_bar);
        apertureBar.setOnSeekBarChangeListener(this);
        pictureText = findViewById(R.id.picture_text);
        cameraButton = findViewById(R.id.camera_button);

        galleryLayout = addOverlay(R.layout.gallery);
        galleryView = findViewById(R.id.gallery_view);
        galleryView.setOnPictureClickListener(this);

        menuLayout = addOverlay(R.layout.menu);
        useDeviceZoom = findViewById(R.id.use_device_zoom);
        useDeviceZoom.setOnCheckedChangeListener(this);
        ((RadioGroup) findViewById(R.id.focus_group)).setOnCheckedChangeListener(this);

        // One onClick serves every button and the scene itself, telling them apart by id.
        for (int id : new int[] { R.id.scene, R.id.menu_button, R.id.save_button, R.id.gallery_button,
                R.id.camera_button, R.id.gallery_trash_button, R.id.gallery_exit_button })
            findViewById(id).setOnClickListener(this);

        // Only the permissions not yet granted are asked for, under request code 0; with none
        // missing no request is made.
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        if (!missing.isEmpty()) requestPermissions(missing.toArray(new String[0]), 0);
    }

    /**
     * Inflates a layout over the scene, hidden.
     */
    View addOverlay(int layout)
    {
        // The overlay is inflated with the content view as parent for its layout parameters but
        // not attached, hidden first, then added after the activity's layout so it draws over the
        // scene.
        ViewGroup content = findViewById(android.R.id.content);
        View view = getLayoutInflater().inflate(layout, content, false);
        view.setVisibility(View.GONE);
        content.addView(view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty result, as from a cancelled request, counts as not granted; {granted, denied}
        // also gives false, so the activity stays as it is.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;

        // The camera and the gallery start again, with the permissions
        if (granted) recreate();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Without the camera permission the scene still resumes, and a picture can still be shown.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) openCamera();
        scene.onResume();
    }

    @Override
    protected void onPause()
    {
        scene.onPause();
        // The renderer must drop the camera before release, as setCamera requires; clearing the
        // field keeps update and onClick off the released camera.
        if (camera != null)
        {
            renderer.setCamera(null, 0);
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    void openCamera()
    {
        try
        {
            // Only camera 0 is used; open can throw a RuntimeException when the camera is
            // unavailable, and that is treated the same as having no camera.
            if (Camera.getNumberOfCameras() > 0) camera = Camera.open(0);
        }
        catch (RuntimeException e)
        {
            camera = null;
        }

        if (camera == null)
        {
            // Without a camera the device-zoom choice is disabled and a dialog explains it; the
            // renderer is not told, and the bars still set the magnification.
            useDeviceZoom.setEnabled(false);
            new AlertDialog.Builder(this).setTitle(R.string.no_camera_title).setView(R.layout.dialog_no_camera)
                    .setPositiveButton(android.R.string.ok, null).show();
            return;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // The check box is enabled only when this camera reports zoom support.
        useDeviceZoom.setEnabled(camera.getParameters().isZoomSupported());
        renderer.setCamera(camera, info.orientation);
        // Reapplies the current bars and settings to the newly opened camera, so they survive a
        // pause and resume.
        update();
    }

    /**
     * Applies the bars and the settings to the renderer and the camera.
     */
    void update()
    {
        // The bar's fraction from 0 to 1: progress 50 of 100 gives 0.5, so magnification is 1 +
        // 0.5 × 7 = 4.5, or with device zoom it stays 1 and camera zoom is round(0.5 × 30) = 15
        // for a maximum of 30.
        float zoom = magnificationBar.getProgress() / (float) magnificationBar.getMax();
        renderer.magnification = useZoom ? 1.0f : 1.0f + zoom * (MAX_MAGNIFICATION - 1.0f);
        scene.requestRender();

        // The render request above already covers the magnification, so the bars keep working
        // without a camera.
        if (camera == null) return;

        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) parameters.setZoom(useZoom ? Math.round(zoom * parameters.getMaxZoom()) : 0);

        // The middle of the bar is no compensation, its ends the camera's limits
        float exposure = apertureBar.getProgress() * 2.0f / apertureBar.getMax() - 1.0f;
        // The minimum compensation is negative, so a negative exposure scales it directly:
        // progress 0 gives the minimum, 75 of 100 gives round(0.5 × max), 50 gives 0.
        parameters.setExposureCompensation(Math.round(exposure < 0
                ? -exposure * parameters.getMinExposureCompensation()
                : exposure * parameters.getMaxExposureCompensation()));

        String focusMode = focusTapping ? Camera.Parameters.FOCUS_MODE_AUTO
                : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        // An unsupported focus mode is not set, and the camera keeps whatever mode it had.
        if (parameters.getSupportedFocusModes().contains(focusMode)) parameters.setFocusMode(focusMode);

        // The changes in parameters reach the camera only here, all at once.
        camera.setParameters(parameters);
    }

    /**
     * Shows a picture in the scene in place of the camera; null goes back to the camera.
     */
    void showPicture(Bitmap bitmap, String name)
    {
        renderer.setPicture(bitmap);
        scene.requestRender();
        pictureText.setText(name);
        // The caption and the back-to-camera button show only while a picture is shown.
        int visibility = bitmap == null ? View.GONE : View.VISIBLE;
        pictureText.setVisibility(visibility);
        cameraButton.setVisibility(visibility);
    }

    static void toggle(View view)
    {
        // Anything not visible, GONE or INVISIBLE, becomes VISIBLE.
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.scene:
                // In continuous mode, or without a camera, a tap does nothing; the null callback
                // ignores the focus result.
                if (focusTapping && camera != null) camera.autoFocus(null);
                break;
            case R.id.menu_button:
                toggle(menuLayout);
                break;
            case R.id.save_button:
                // The renderer reads this flag on the GL thread at its next frame; the render
                // request makes that frame happen.
                renderer.save = true;
                scene.requestRender();
                break;
            case R.id.gallery_button:
            case R.id.gallery_exit_button:
                toggle(galleryLayout);
                break;
            case R.id.camera_button:
                showPicture(null, null);
                break;
            case R.id.gallery_trash_button:
                // The button's activated state follows the value toggleTrash returns.
                view.setActivated(galleryView.toggleTrash());
                break;
        }
    }

    @Override
    public void onPictureClick(int position)
    {
        // Hides the gallery, then shows the chosen picture and its name in the scene.
        galleryLayout.setVisibility(View.GONE);
        showPicture(galleryView.getBitmap(position), galleryView.getName(position));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Either bar, moved by the user or by code, reapplies everything through update.
        update();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        // Only the device-zoom check box registers this listener.
        useZoom = checked;
        magnificationBar.setZoom(useZoom);
        update();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Any checked id other than the tapping radio means continuous focus.
        focusTapping = checkedId == R.id.focus_tapping_radio;
        update();
    }
}
