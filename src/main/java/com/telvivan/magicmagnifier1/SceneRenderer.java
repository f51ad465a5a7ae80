package com.telvivan.magicmagnifier1;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the scene on the GL thread: the camera's preview, or a picture from the gallery, magnified
 * about the centre and cropped to fill the screen. The UI thread hands over the camera, the
 * picture, the magnification and save requests, which take effect at the next frame.
 */
public class SceneRenderer extends EGLES20 implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener
{
    GLSurfaceView scene;

    volatile float magnification = 1.0f;
    volatile boolean save = false;      // Read the next frame back and hand it to the gallery

    // Set by the UI thread, guarded by this
    Camera camera = null;
    int orientation = 0;                // Degrees that turn the camera's image upright
    boolean cameraChanged = false;
    Bitmap picture = null;
    boolean pictureChanged = false;

    int program;
    int locTexMatrix, locScale, locMagnification, locShowPicture, locCameraTexture, locPictureTexture;
    CameraTexture cameraTexture;
    Texture pictureTexture;
    boolean showPicture = false;
    int screenWidth, screenHeight;
    float[] transform = new float[16], turn = new float[16], texMatrix = new float[16];

    public SceneRenderer(GLSurfaceView scene)
    {
        this.scene = scene;
    }

    /**
     * A null camera detaches the preview: call it before the camera is released.
     */
    public synchronized void setCamera(Camera camera, int orientation)
    {
        this.camera = camera;
        this.orientation = orientation;
        cameraChanged = camera != null;
    }

    /**
     * A null picture goes back to the camera.
     */
    public synchronized void setPicture(Bitmap picture)
    {
        this.picture = picture;
        pictureChanged = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // A new GL context: every texture unit is free again
        numTex = 0;

        program = createProgram(R.raw.screen_vs, R.raw.source_ps);
        glUseProgram(program);
        setAttributeRectangle();

        locTexMatrix = glGetUniformLocation(program, "texMatrix");
        locScale = glGetUniformLocation(program, "scale");
        locMagnification = glGetUniformLocation(program, "magnification");
        locShowPicture = glGetUniformLocation(program, "showPicture");
        locCameraTexture = glGetUniformLocation(program, "cameraTexture");
        locPictureTexture = glGetUniformLocation(program, "pictureTexture");

        synchronized (this)
        {
            // The preview runs into the camera texture from here on; the old one went with its context
            if (cameraTexture != null) cameraTexture.surfaceTexture.release();
            cameraTexture = createCameraTexture(camera, this);
            if (camera != null) camera.startPreview();
            cameraChanged = false;

            // The new context holds no picture yet
            pictureTexture = createTexture();
            pictureChanged = true;

            // GL ES 2.0 samples pictures whose sides are not powers of two only when clamped
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        glViewport(0, 0, width, height);
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        synchronized (this)
        {
            // A camera opened after the surface was created
            if (cameraChanged)
            {
                setCameraTexture(camera, cameraTexture);
                camera.startPreview();
                cameraChanged = false;
            }

            if (pictureChanged)
            {
                showPicture = changeTexture(pictureTexture, picture);
                pictureChanged = false;
            }
        }

        cameraTexture.surfaceTexture.updateTexImage();
        cameraTexture.surfaceTexture.getTransformMatrix(transform);

        // Turns about the texture's centre
        Matrix.setRotateM(turn, 0, orientation, 0.0f, 0.0f, 1.0f);
        turn[12] = turn[13] = 0.5f;
        Matrix.multiplyMM(texMatrix, 0, transform, 0, turn, 0);

        glUniformMatrix4fv(locTexMatrix, 1, false, texMatrix, 0);
        uniformCameraTexture(locCameraTexture, cameraTexture);
        uniformTexture(locPictureTexture, pictureTexture);
        glUniform1i(locShowPicture, showPicture ? 1 : 0);
        glUniform1f(locMagnification, magnification);

        if (showPicture) uniformScale(pictureTexture.width, pictureTexture.height);
        else if (orientation % 180 == 0) uniformScale(cameraTexture.width, cameraTexture.height);
        else uniformScale(cameraTexture.height, cameraTexture.width);

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        if (save)
        {
            save = false;
            saveFrame();
        }
    }

    /**
     * Crops a source of width x height, as it stands on the screen, to fill the screen.
     */
    void uniformScale(int width, int height)
    {
        float ratio = (width == 0 || height == 0) ? 1.0f
                : (float) screenWidth * height / ((float) screenHeight * width);

        glUniform2f(locScale, Math.min(ratio, 1.0f), Math.min(1.0f / ratio, 1.0f));
    }

    void saveFrame()
    {
        ByteBuffer pixels = ByteBuffer.allocateDirect(screenWidth * screenHeight * 4);
        glReadPixels(0, 0, screenWidth, screenHeight, GL_RGBA, GL_UNSIGNED_BYTE, pixels);

        Bitmap frame = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);

        // GL rows run from the bottom up
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.setScale(1.0f, -1.0f);
        final Bitmap bitmap = Bitmap.createBitmap(frame, 0, 0, screenWidth, screenHeight, flip, false);

        main.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                main.galleryView.addBitmap(bitmap);
            }
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        scene.requestRender();
    }
}
