/*
 * Tests the gallery and frame saving against the pictures folder. They write small JPEGs there,
 * start the activity with a camera, and call the renderer's GL callbacks directly. idle() then
 * runs work posted to the main looper, such as the UI-thread post of a saved frame and the results
 * of background loads.
 */
package com.telvivan.magicmagnifier1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The gallery in <external storage>/Telvivan/Magnifier, which ShadowEnvironment mounts.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    /**
     * Timestamped names with the " Screen.jpg" suffix; NEWER is expected to be listed first.
     */
    static final String OLDER = "2020-01-01 10:00:00 Screen.jpg", NEWER = "2021-06-01 10:00:00 Screen.jpg";

    /**
     * Creates the folder if needed and writes a JPEG width × 20 at quality 90; the width lets
     * tests tell pictures apart, 30 against 40.
     */
    static void writePicture(String name, int width) throws IOException
    {
        File dir = MainActivityTest.pictures();
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    static MainActivity startWithPictures() throws IOException
    {
        // Among the four images, only the two Screen.jpg names should reach the gallery; notes.txt
        // is not an image at all.
        for (String name : new String[] { OLDER, NEWER, "last_shared_image.jpg", "last_freezed_image.png" })
            writePicture(name, 30);
        new File(MainActivityTest.pictures(), "notes.txt").createNewFile();
        return MainActivityTest.start(true).get();
    }

    static void idle()
    {
        // Runs main-looper tasks due within one second of shadow time.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void saveButtonWritesTheNextFrameAsAJpeg() throws IOException
    {
        MainActivity main = MainActivityTest.start(true).get();
        SceneRenderer renderer = main.renderer;
        renderer.onSurfaceCreated(null, null);
        // An 8 × 6 surface keeps the read-back small; a frame without a save request must write
        // nothing.
        renderer.onSurfaceChanged(null, 8, 6);
        renderer.onDrawFrame(null);
        assertEquals(0, MainActivityTest.pictures().list(new ScreenFilter()).length);

        main.findViewById(R.id.save_button).performClick();
        renderer.onDrawFrame(null);
        // The save runs on the next frame, and idle delivers the bitmap posted to the UI thread.
        idle();

        File[] saved = MainActivityTest.pictures().listFiles(new ScreenFilter());
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // Every JPEG starts with the bytes 0xFF 0xD8.
        assertEquals(0xffd8, (bytes[0] & 0xff) << 8 | bytes[1] & 0xff);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The saved picture has the surface's size.
        assertEquals(8, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());
        assertEquals("Saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());

        // Without its folder the picture cannot be written
        saved[0].delete();
        MainActivityTest.pictures().delete();
        main.findViewById(R.id.save_button).performClick();
        renderer.onDrawFrame(null);
        idle();
        // Saving must not create the missing folder, and the latest toast must not report success.
        assertFalse(MainActivityTest.pictures().exists());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Saved"));
    }

    /**
     * Matches only names ending " Screen.jpg", the form of saved frames.
     */
    static class ScreenFilter implements java.io.FilenameFilter
    {
        @Override
        public boolean accept(File dir, String name)
        {
            return name.endsWith(" Screen.jpg");
        }
    }

    @Test
    public void galleryListsPicturesNewestFirstAndOpensOneInTheScene() throws IOException
    {
        MainActivity main = startWithPictures();
        View gallery = main.findViewById(R.id.gallery_view);

        main.findViewById(R.id.gallery_button).performClick();
        idle();
        assertTrue(gallery.isShown());
        // Two entries, newest first.
        assertEquals(2, main.galleryView.getCount());
        assertEquals(NEWER, main.galleryView.getName(0));
        assertEquals(OLDER, main.galleryView.getName(1));

        // Tapping position 1 opens OLDER, hides the gallery and shows its name.
        main.galleryView.performItemClick(main.galleryView.getChildAt(1), 1, 0);
        TextView pictureText = main.findViewById(R.id.picture_text);
        assertTrue(!gallery.isShown() && pictureText.isShown());
        assertEquals(OLDER, pictureText.getText().toString());
        assertEquals(30, main.renderer.picture.getWidth());

        // onSurfaceCreated marks the picture as changed, so the first frame uploads it and shows
        // it.
        main.renderer.onSurfaceCreated(null, null);
        main.renderer.onDrawFrame(null);
        assertTrue(main.renderer.showPicture);
        assertEquals(30, main.renderer.pictureTexture.width);

        // The camera button clears the picture; the next frame goes back to the camera and the
        // caption hides.
        main.findViewById(R.id.camera_button).performClick();
        main.renderer.onDrawFrame(null);
        assertTrue(!main.renderer.showPicture && !pictureText.isShown());

        main.findViewById(R.id.gallery_button).performClick();
        main.findViewById(R.id.gallery_exit_button).performClick();
        assertTrue(!gallery.isShown());
    }

    @Test
    public void aPictureGoneFromTheFolderLeavesTheGridAtTheNextChange() throws IOException
    {
        MainActivity main = startWithPictures();
        main.findViewById(R.id.gallery_button).performClick();
        idle();

        // notifyDataSetChanged alone, with no initFiles, must drop the deleted file from the
        // count.
        new File(MainActivityTest.pictures(), NEWER).delete();
        ((BaseAdapter) main.galleryView.getAdapter()).notifyDataSetChanged();
        assertEquals(1, main.galleryView.getCount());
    }

    @Test
    public void aRecycledTileKeepsItsNewPictureWhenTheOldOneLoads() throws Exception
    {
        MainActivity main = startWithPictures();
        main.findViewById(R.id.gallery_button).performClick();
        idle();
        // Waits on each visible tile's load task so every current tile has finished loading.
        for (int n = 0; n < main.galleryView.getChildCount(); n++)
        {
            Object tag = main.galleryView.getChildAt(n).getTag();
            if (tag instanceof AsyncTask) ((AsyncTask<?, ?, ?>) tag).get();
        }

        // The newest picture is not loaded yet; NEWER is
        String newest = "2022-01-01 10:00:00 Screen.jpg";
        writePicture(newest, 40);
        main.galleryView.initFiles();
        ListAdapter adapter = main.galleryView.getAdapter();
        // A fresh tile starts loading the newest picture; reusing it for position 1 must retag it
        // NEWER at once.
        View tile = adapter.getView(0, null, main.galleryView);
        AsyncTask<?, ?, ?> loading = (AsyncTask<?, ?, ?>) tile.getTag();
        assertEquals(NEWER, adapter.getView(1, tile, main.galleryView).getTag());

        try
        {
            // The first load may have been cancelled when the tile was reused; either way, after
            // idle its late result must not retag the tile.
            loading.get();
        }
        catch (CancellationException e)
        {
        }
        idle();
        assertEquals(NEWER, tile.getTag());
    }

    @Test
    public void trashModeDeletesTheTwiceTappedPicture() throws IOException
    {
        MainActivity main = startWithPictures();
        main.findViewById(R.id.gallery_button).performClick();
        idle();
        View trash = main.findViewById(R.id.gallery_trash_button);
        trash.performClick();
        assertTrue(trash.isActivated());

        View tile = main.galleryView.getChildAt(0);
        // In trash mode the first tap keeps the file, the second deletes it.
        main.galleryView.performItemClick(tile, 0, 0);
        idle();
        assertTrue(new File(MainActivityTest.pictures(), NEWER).exists());
        main.galleryView.performItemClick(tile, 0, 0);
        idle();

        assertArrayEquals(new String[] { OLDER }, MainActivityTest.pictures().list(new ScreenFilter()));
        assertEquals(1, main.galleryView.getCount());
        // A second press leaves trash mode.
        trash.performClick();
        assertTrue(!trash.isActivated());
    }
}
