/*
 * Shows the pictures of one storage directory as a three-column grid of square thumbnails, saves
 * new bitmaps there as JPEG, and deletes pictures in a two-tap trash mode. GalleryView sets up the
 * grid and keeps the tap state, while its inner PictureAdapter lists, sorts and watches the
 * directory and decodes thumbnails on background tasks into a shared memory cache. Each thumbnail
 * is a PictureView whose tag holds either its file name or the task still loading it. previousName
 * holds the name of the picture marked for deletion. init builds the adapter only after reading
 * the display metrics, because the thumbnail size comes from the screen width.
 */
package com.telvivan.magicmagnifier1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.FileObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class GalleryView extends GridView {
    /**
     * Cast from the constructing context in init, so the context must be a MainActivity or
     * construction fails with a ClassCastException.
     */
    MainActivity main;

    PictureAdapter pictureAdapter;

    /**
     * Filled with the default display's size in init and read by the adapter to size the
     * thumbnails and gaps.
     */
    DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Tag of the picture currently shrunk as marked for deletion, or null when none is marked; it
     * is set only once the mark animation ends.
     */
    String previousName = null;

    /**
     * Set by the adapter constructor once the picture directory exists; the file observer is
     * started only when it is true.
     */
    boolean dirAvailable = false;

    int animationDuration;
    /**
     * While true, taps mark and delete pictures instead of reaching the click listener.
     */
    boolean trash = false;
    /**
     * Angle in degrees by which each PictureView rotates its loading sprite about its centre.
     */
    int rotation = 0;
    /**
     * Angle in degrees by which each picture is rotated about the view centre when drawn.
     */
    int sourceOrientation = 0;
    /**
     * Scale of a marked picture: mark shrinks to it, revert grows back from it, and delete shrinks
     * from it to zero.
     */
    float scalePicture = 0.75f;

    public GalleryView(Context context) {
        super(context);
        init(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        main = (MainActivity) context;
        animationDuration = main.getResources().getInteger(R.integer.animation_duration);

        // Must run before the adapter is built below, because the adapter reads
        // metrics.widthPixels for its thumbnail size.
        main.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        setBackgroundColor(0xFFFFFFFF);

        setNumColumns(3);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        // A transparent selector, so taps show no highlight over the pictures.
        setSelector(new ColorDrawable(0x00000000));

        setChoiceMode(CHOICE_MODE_SINGLE);

        // Lets children draw outside their own bounds, which PictureView needs for the shifted
        // second copy it draws in double-draw mode.
        setClipChildren(false);

        setAdapter(pictureAdapter = new PictureAdapter());

        // Gap of one 180th of the screen width, used for both spacing and padding; a 1080 px wide
        // screen gives 6 px.
        int size = metrics.widthPixels / 180;

        setHorizontalSpacing(size);
        setVerticalSpacing(size);

        setPadding(size, size, size, size);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // In trash mode the first tap on a picture marks it and a second tap on the same
                // one deletes it. A tap on another picture unmarks the first and marks the new
                // one. Because previousName is set only when the mark animation ends, a second tap
                // during that animation marks again instead of deleting.
                if (trash) {

                    if (previousName == null) {
                        mark(view);
                    } else {
                        if (previousName.equals(view.getTag()))
                            delete(view, position);
                        else {
                            revert();
                            mark(view);
                        }
                    }

                } else {
                    // Outside trash mode the position goes to the listener, if one is set.
                    if (listener != null)
                        listener.onPictureClick(position);
                }

            }
        });
    }

    /**
     * Null when external storage was not mounted at construction.
     */
    public File getDir() {
        return pictureAdapter.dir;
    }

    public String getDirPath() {
        return pictureAdapter.pathToDirectory;
    }

    /**
     * Shrinks the view about its centre to scalePicture; fillAfter keeps it shrunk after the
     * animation, and that shrunken state is the visible mark.
     */
    private void mark(final View view) {

        ScaleAnimation anim = new ScaleAnimation(1.0f,
                scalePicture, 1.0f, scalePicture, view
                .getWidth() / 2.0f, view.getHeight() / 2.0f);
        anim.setDuration(animationDuration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setFillBefore(false);
        anim.setFillAfter(true);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Recorded only here, so the mark counts for deletion only after the shrink has
                // finished.
                previousName = view.getTag().toString();
            }
        });

        view.startAnimation(anim);

    }

    /**
     * Grows the marked picture back to full size if it is still among the visible children, then
     * clears the mark in either case.
     */
    private void revert() {
        if (previousName != null) {

            View previousView = findView(previousName);

            if (previousView != null) {

                ScaleAnimation anim = new ScaleAnimation(scalePicture,
                        1.0f, scalePicture, 1.0f, previousView
                        .getWidth() / 2.0f, previousView.getHeight() / 2.0f);
                anim.setDuration(animationDuration);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setFillBefore(true);
                anim.setFillAfter(false);
                previousView.startAnimation(anim);

            }

            previousName = null;
        }
    }

    /**
     * Searches only the children currently laid out, so a picture scrolled off screen is not found
     * and null is returned; the first child whose tag equals the name wins.
     */
    private View findView(String name) {
        View view = null;

        if (name != null) {

            final int N = getChildCount();

            for (int n = 0; n < N; n++) {
                if (name.equals(getChildAt(n).getTag())) {
                    view = getChildAt(n);
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Shrinks the marked view from scalePicture to nothing, then removes its file and slides the
     * later pictures into the freed place. The caller passes the tapped view and its adapter
     * position, and nothing happens unless that view is the marked one.
     */
    private void delete(final View view, final int position) {

        if ((previousName != null) && (view != null)
                && (previousName.equals(view.getTag()))) {

            ScaleAnimation anim = new ScaleAnimation(scalePicture,
                    0.0f, scalePicture, 0.0f, view.getWidth() / 2.0f,
                    view.getHeight() / 2.0f);
            anim.setDuration(animationDuration);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setFillBefore(true);
            anim.setFillAfter(false);

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // File observer events seen while this is true are dropped, so the deletion
                    // below triggers no extra reload from the observer thread.
                    pictureAdapter.deleteOngoing = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Deletes the file and reloads the list; the grid then lays out again with the
                    // remaining names.
                    pictureAdapter.delete((PictureView) view);

                    ViewTreeObserver vto = getViewTreeObserver();
                    // Waits for the next layout, when the children have been rebound to the
                    // shortened list, and removes itself on the first call so it runs only once.
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeGlobalOnLayoutListener(
                                    this);

                            final int N = getChildCount();

                            for (int n = 0; n < N; n++) {
                                final PictureView p = (PictureView) getChildAt(n);

                                // Children at or after the deleted position each moved back one
                                // slot. Each slides in from one view width to the right and starts
                                // an eighth of the duration after the one before it. For example,
                                // with 400 ms, position 2 and a child numbered 5, the offset is 3
                                // * 400 / 8 = 150 ms.
                                if (p.getNumber() >= position) {
                                    TranslateAnimation anim = new TranslateAnimation(
                                            view.getWidth(), 0.0f, 0.0f, 0.0f);
                                    anim.setDuration(animationDuration);
                                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                                    anim.setStartOffset((p.getNumber() - position)
                                            * animationDuration / 8);

                                    // While the slide runs, double drawing also paints a second
                                    // copy one row down and one parent width to the left; it is
                                    // switched off when the slide ends.
                                    p.setDoubleDraw(true);
                                    anim.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            p.setDoubleDraw(false);
                                            p.invalidate();
                                        }
                                    });
                                    p.startAnimation(anim);
                                }
                            }

                        }
                    });

                    // Cleared straight after the synchronous delete, before the layout listener
                    // fires.
                    pictureAdapter.deleteOngoing = false;

                }
            });

            view.startAnimation(anim);

            // Cleared at once, so a tap during the shrink marks again instead of deleting a second
            // time.
            previousName = null;
        }

    }

    /**
     * Switching the mode either way unmarks any marked picture; the method returns the new mode.
     */
    public boolean setTrash(boolean trash) {
        this.trash = trash;
        if (previousName != null)
            revert();
        return trash;
    }

    public boolean isTrash() {
        return trash;
    }

    public boolean toggleTrash() {
        return setTrash(!isTrash());
    }

    public interface OnPictureClickListener {
        void onPictureClick(int position);
    }

    OnPictureClickListener listener;

    public void setOnPictureClickListener(OnPictureClickListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the picture directory, named by the current
     * time, and on success asks the media scanner to index it.
     */
    public void addBitmap(Bitmap bitmap) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String t = formatter.format(new Date());

        // With the yyyy-MM-dd HH:mm:ss prefix, the adapter's reverse case-insensitive sort puts
        // the newest save first.
        File imagePath = new File(pictureAdapter.pathToDirectory + File.separator + t + " Screen.jpg");

        try (FileOutputStream fos = new FileOutputStream(imagePath)) {

            // Compress the bitmap and save in jpg format. compress reports a failed write as false.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                throw new IOException("Cannot write " + imagePath);
            fos.flush();

        } catch (Exception e) {
            // A partly written file is removed when writing fails, and the user is told so.
            imagePath.delete();
            Toast.makeText(main, "Could not save to " + imagePath.getPath(),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Reached only after a successful write; the scan adds the file to the media store.
        MediaScannerConnection.scanFile(main,
                new String[]{imagePath.getAbsolutePath()}, null, null);

        Toast.makeText(main, "Saved to " + imagePath.getPath(),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Decodes at full resolution on the calling thread. Returns null for an out-of-range position,
     * or when decoding fails or runs out of memory.
     */
    public Bitmap getBitmap(int position) {
        if ((position >= 0) && (pictureAdapter.getCount() > position))
            return pictureAdapter.getFullBitmap(position);
        else
            return null;
    }

    /**
     * Uses the same range check as getBitmap and returns the sorted name at that position.
     */
    public String getName(int position) {
        if ((position >= 0) && (pictureAdapter.getCount() > position))
            return pictureAdapter.fileNames[position];
        else
            return null;
    }

    /**
     * Deletes without animation; the adapter ignores out-of-range positions.
     */
    public void deleteFile(int position) {
        pictureAdapter.delete(position);
    }

    public void setSourceOrientation(int sourceOrientation) {
        this.sourceOrientation = sourceOrientation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getNumberOfFiles() {
        return pictureAdapter.numberOfFiles;
    }

    public void initFiles() {
        pictureAdapter.initFiles();
    }

    /**
     * Thumbnail view that remembers its adapter position, clips and rotates its picture, and can
     * draw a second shifted copy during the slide after a deletion.
     */
    private class PictureView extends ImageView {

        boolean doubleDraw = false;

        public PictureView(Context context) {
            super(context);
        }

        /**
         * W and H are the parent's size and w and h this view's own size, all captured in
         * onSizeChanged.
         */
        int W, H, w, h;
        int left = 0, top = 0;

        /**
         * Adapter position, set on each bind; the slide after a deletion compares it with the
         * deleted position.
         */
        int number = 0;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public boolean isDoubleDraw() {
            return doubleDraw;
        }

        public void setDoubleDraw(boolean doubleDraw) {
            this.doubleDraw = doubleDraw;
        }

        Paint loadingPaint = new Paint();
        Path loadingPath = new Path();

        /**
         * Rebuilds the loading sprite in proportion to the new size. It is a ring made from two
         * circles wound in opposite directions, which the default winding fill leaves hollow, plus
         * a diagonal bar toward the lower right and a curved sliver inside the ring.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {

            this.w = w;
            this.h = h;

            // The parent's size sets the offsets of the second copy in onDraw.
            W = ((ViewGroup) getParent()).getWidth();
            H = ((ViewGroup) getParent()).getHeight();

            // Prepare loading sprite

            loadingPaint.setColor(0x40000000);
            loadingPath.reset();
            loadingPath.addCircle(0.35f * w, 0.35f * h, 0.30f * w,
                    Path.Direction.CCW);
            loadingPath.addCircle(0.35f * w, 0.35f * h, 0.25f * w,
                    Path.Direction.CW);

            loadingPath.moveTo(0.57f * w, 0.54f * h);
            loadingPath.lineTo(0.61f * w, 0.59f * h);
            loadingPath.lineTo(0.63f * w, 0.56f * h);
            loadingPath.lineTo(0.95f * w, 0.88f * h);
            loadingPath.lineTo(0.88f * w, 0.95f * h);
            loadingPath.lineTo(0.56f * w, 0.63f * h);
            loadingPath.lineTo(0.59f * w, 0.61f * h);
            loadingPath.lineTo(0.54f * w, 0.57f * h);
            loadingPath.close();

            loadingPath.moveTo(0.5f * w, 0.51f * h);
            loadingPath.quadTo(0.63f * w, 0.35f * h, 0.50f * w, 0.19f * h);
            loadingPath.quadTo(0.57f * w, 0.35f * h, 0.50f * w, 0.51f * h);
            loadingPath.close();

        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                                int bottom) {

            super.onLayout(changed, left, top, right, bottom);

            this.left = left;
            this.top = top;
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // The sprite is painted only when the drawable is a BitmapDrawable holding no bitmap;
            // a null drawable skips it.
            Drawable d = this.getDrawable();

            if (d != null) {

                Bitmap b = ((BitmapDrawable) d).getBitmap();

                if (b == null) {

                    canvas.save();

                    canvas.rotate(rotation, w / 2.0f, h / 2.0f);

                    canvas.drawPath(loadingPath, loadingPaint);

                    canvas.restore();
                }
            }

            // Saving first lets the clip and rotation of the normal copy be undone before the
            // second copy is drawn.
            if (doubleDraw)
                canvas.save();

            // The clip keeps a rotated picture from painting outside the view's own bounds.
            canvas.clipRect(0, 0, w, h);

            canvas.rotate(sourceOrientation, w / 2.0f, h / 2.0f);

            super.onDraw(canvas);

            if (doubleDraw) {
                canvas.restore();

                // Restores the canvas to the state saved above, then clips to and moves into a
                // cell-sized area one parent width to the left and one row lower. The gap is
                // W/180, the same formula init uses with the screen width. The picture is drawn
                // there again with the same rotation.
                canvas.clipRect(-W, h + W / 180, w - W, h + h + W / 180);
                canvas.translate(-W, h + W / 180);

                canvas.rotate(sourceOrientation, w / 2.0f, h / 2.0f);

                super.onDraw(canvas);
            }
        }
    }

    /**
     * Lists the filtered picture files of the directory with the newest name first and serves them
     * as PictureViews. It reloads on every notifyDataSetChanged, including the ones posted by file
     * system events.
     */
    private class PictureAdapter extends BaseAdapter {

        /**
         * Sorted by sortFileNames, so each index equals an adapter position.
         */
        String[] fileNames;

        String pathToDirectory = null;
        File dir = null;
        Filter filter = new Filter();
        /**
         * Per-position ids taken from the hash of a File built from the name, so a file keeps its
         * id across reloads.
         */
        long id[];
        long id0 = 0;
        int numberOfFiles = 0;

        LruCache<String, Bitmap> bitmapCache;

        ViewGroup.LayoutParams params;

        FileObserver fileObserver;

        boolean deleteOngoing = false;

        int imageWidth;

        public PictureAdapter() {

            // Cache budget in kilobytes, an eighth of the heap limit; a 256 MB limit gives 32768
            // KB. sizeOf below also counts in kilobytes, so the units agree.
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

            // Without mounted external storage the directory stays null and the grid stays empty.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                pathToDirectory = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + "Telvivan"
                        + File.separator + "Magnifier";

                dir = new File(pathToDirectory);

                // When the directory is missing, the alternative directory in oldPathToDirectory
                // is used instead if it holds any entry; otherwise the directory is created.
                if (!dir.exists()) {

                    String oldPathToDirectory = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + File.separator
                            + "PhysicsSoftware"
                            + File.separator + "Magnifier";

                    File oldDir = new File(oldPathToDirectory);

                    boolean oldHasSavedFiles = false;
                    if (oldDir.exists()) {
                        String[] files = oldDir.list();
                        if ((files != null) && (files.length > 0))
                            oldHasSavedFiles = true;
                    }

                    if (oldHasSavedFiles) {

                        pathToDirectory = oldPathToDirectory;
                        dir = oldDir;

                    } else {
                        dir.mkdirs();
                    }
                }


                // mkdirs may fail, so existence is checked again before anything is listed.
                if (dir.exists()) {

                    dirAvailable = true;

                    // Square side chosen so that three columns plus four gaps of width/180 fill
                    // the screen, because 0.9777778 is 1 - 4/180. At 1080 px this gives
                    // round(352.00) = 352, and 3 * 352 + 4 * 6 = 1080.
                    imageWidth = Math.round(metrics.widthPixels
                                    * 0.9777778f / 3.0f);

                    params = new ViewGroup.LayoutParams(imageWidth,
                            imageWidth);

                    initFiles();
                }
            }

            if (dirAvailable) {
                // A reload follows any entry created, deleted or moved in or out, and the
                // directory itself being deleted or moved.
                final int mask = FileObserver.MOVED_FROM
                        | FileObserver.MOVED_TO | FileObserver.CREATE
                        | FileObserver.DELETE | FileObserver.DELETE_SELF
                        | FileObserver.MOVE_SELF;

                fileObserver = new FileObserver(pathToDirectory, mask) {

                    @Override
                    public void onEvent(int event, String path) {

                        if (!deleteOngoing) {

                            // onEvent runs on the observer's own thread, so the reload is posted
                            // to the view's UI thread.
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });

                        }
                    }
                };

                fileObserver.startWatching();
            }
        }

        /**
         * Copies src into dst through file channels, overwriting dst, and afterwards deletes src
         * when move is true. Returns true only if no IOException was thrown; errors are printed,
         * not rethrown. The finally block closes whichever channels were opened.
         */
        public boolean moveFile(File src, File dst, boolean move) {
            boolean success = false;

            try {

                FileChannel inChannel = new FileInputStream(src).getChannel();
                FileChannel outChannel = null;
                try {
                    outChannel = new FileOutputStream(dst).getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);

                    if (move)
                        src.delete();

                    success = true;
                } finally {
                    if (inChannel != null)
                        inChannel.close();
                    if (outChannel != null)
                        outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return success;
        }

        /**
         * Relists the directory before the observers run, so the grid reads the new count.
         */
        @Override
        public void notifyDataSetChanged() {
            initFiles();
            super.notifyDataSetChanged();
        }

        /**
         * Does nothing when the directory is missing, so the previous list and count are kept.
         */
        public void initFiles() {
            if ((dir != null) && (dir.exists())) {
                // dir.list returns null on an I/O error, and the count then drops to zero.
                fileNames = dir.list(filter);
                sortFileNames();

                numberOfFiles = fileNames != null ? fileNames.length : 0;

                id = new long[numberOfFiles];
                for (int n = 0; n < numberOfFiles; n++) {
                    File file = new File(fileNames[n]);
                    id[n] = file.hashCode();
                }
            }
        }

        @Override
        public int getCount() {
            return numberOfFiles;
        }

        @Override
        public Object getItem(int position) {
            return fileNames[position];
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for an empty list or for a position past the id array.
            return (numberOfFiles >= 1)
                    && (position < id.length) ? id[position] : 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * A recycled view is rebound only when its tag names another file; a view already showing
         * this name just takes the new position. Any leftover animation on a recycled view is
         * cleared.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            String name = fileNames[position];

            PictureView pictureView;

            if (convertView == null) {
                pictureView = new PictureView(main);
                pictureView.setLayoutParams(params);
                fixView(pictureView, name, position);

            } else {
                pictureView = (PictureView) convertView;

                if (name.equals(pictureView.getTag())) {
                    pictureView.setNumber(position);

                } else {
                    fixView(pictureView, name, position);
                }
                pictureView.clearAnimation();
            }

            // Once a view is bound to this name it carries no shrink, so any mark on the name is
            // dropped.
            if (name.equals(previousName))
                previousName = null;

            return pictureView;
        }

        /**
         * Shows the cached thumbnail at once, or clears the image and starts a background decode
         * that stays in the tag until it finishes.
         */
        public void fixView(PictureView pictureView, String name, int position) {
            pictureView.setNumber(position);
            pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pictureView.setAdjustViewBounds(false);

            Bitmap bitmap = bitmapCache.get(name);

            // A non-String tag is a pending BitmapWorker. Cancelling it stops its result from
            // landing on a view now bound to another name, cached or not.
            if ((pictureView.getTag() != null)
                    && (pictureView.getTag().getClass() != String.class)) {

                BitmapWorker oldTask = (BitmapWorker) (pictureView
                        .getTag());
                oldTask.cancel(true);
            }

            if (bitmap == null) {

                BitmapWorker task = new BitmapWorker(pictureView);

                pictureView.setImageBitmap(null);
                pictureView.setTag(task);
                // The tag now holds the task, and onPostExecute replaces it with the name.
                task.execute(name);

            } else {
                pictureView.setImageBitmap(bitmap);
                pictureView.setTag(name);
            }
        }

        /**
         * Expects the view's tag to be the file name, since the path is built from it. The view is
         * emptied and its animation cleared before the reload rebinds it.
         */
        public void delete(final PictureView pictureView) {

            String name = pictureView.getTag().toString();

            String path = pathToDirectory + File.separator + name;

            File file = new File(path);

            file.delete();

            pictureView.setImageBitmap(null);
            pictureView.setTag(null);
            pictureView.clearAnimation();

            // notifyDataSetChanged reloads the names as part of this call.
            notifyDataSetChanged();

            // The scan lets the media store drop the deleted file.
            MediaScannerConnection.scanFile(main,
                    new String[]{path}, null, null);
        }

        /**
         * Deletes by position with no view or animation; out-of-range positions do nothing.
         */
        public void delete(int position) {
            if ((position >= 0) && (position < numberOfFiles)) {
                String name = fileNames[position];
                String path = pathToDirectory + File.separator + name;
                File file = new File(path);
                file.delete();
                notifyDataSetChanged();
            }
        }

        public Bitmap getBitmap(int position) {
            return getBitmap(fileNames[position]);
        }

        /**
         * Decodes a reduced copy for a thumbnail. It first reads only the image bounds, then picks
         * a sample size of 4 * height / imageWidth in integer division, at least 1. For a 1920 px
         * tall image and imageWidth 352 that is 7680 / 352 = 21, which the decoder rounds down to
         * the power of two 16. Returns null when decoding fails or memory runs out.
         */
        public Bitmap getBitmap(String name) {
            final String path = pathToDirectory + File.separator + name;

            Bitmap bitmap = null;

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = Math.max(1, (4 * options.outHeight)
                    / imageWidth);
            options.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError ome) {
            }

            return bitmap;
        }

        public Bitmap getFullBitmap(int position) {
            return getFullBitmap(fileNames[position]);
        }

        public Bitmap getFullBitmap(String name) {
            final String path = pathToDirectory + File.separator + name;

            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeFile(path);

            } catch (OutOfMemoryError ome) {
            }

            return bitmap;
        }

        /**
         * Sorts the names in reverse case-insensitive order, so timestamp names from addBitmap
         * come out newest first; an empty or null list is left unchanged.
         */
        public void sortFileNames() {
            ArrayList<String> strings = new ArrayList<String>();
            int N = fileNames != null ? fileNames.length : 0;

            for (int n = 0; n < N; n++) {
                strings.add(fileNames[n]);
            }

            Collections.sort(strings, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s2.compareToIgnoreCase(s1);
                }
            });

            for (int n = 0; n < N; n++) {
                fileNames[n] = strings.get(n);
            }
        }

        /**
         * Accepts names that contain .jpg or .png anywhere, not only at the end, and rejects names
         * that contain either of the two excluded markers.
         */
        private class Filter implements FilenameFilter {
            @Override
            public boolean accept(File dir, String filename) {

                return (!filename.contains("last_shared_image")
                        && (!filename.contains("last_freezed_image")) && ((filename
                        .contains(".jpg") || (filename
                        .contains(".png")))));
            }
        }

        /**
         * Decodes one thumbnail off the UI thread and binds it to the view unless the task was
         * cancelled; holding the view weakly keeps a pending task from keeping the view alive.
         */
        class BitmapWorker extends AsyncTask<String, Void, NameBitmap> {
            private final WeakReference<PictureView> imageViewReference;

            public BitmapWorker(PictureView pictureView) {
                imageViewReference = new WeakReference<PictureView>(pictureView);
            }

            @Override
            protected NameBitmap doInBackground(String... params) {

                Bitmap bitmap = getBitmap(params[0]);

                if (bitmap == null)
                    return null;

                // Another task may have cached the same name in the meantime, and the first entry
                // is kept.
                if (bitmapCache.get(params[0]) == null)
                    bitmapCache.put(params[0], bitmap);

                return new NameBitmap(params[0], bitmap);
            }

            @Override
            protected void onPostExecute(NameBitmap nameBitmap) {

                // A null result from a failed decode leaves the view blank, with the task still in
                // its tag.
                if (imageViewReference != null && nameBitmap != null) {
                    final PictureView pictureView = imageViewReference.get();

                    if (pictureView != null) {
                        // Replacing the task tag with the name marks loading as done, and getView
                        // and the trash logic match against that name.
                        pictureView.setImageBitmap(nameBitmap.bitmap);
                        pictureView.setTag(nameBitmap.name);
                    }
                }
            }
        }

        /**
         * Pairs a decoded bitmap with its name, carried from the background thread to
         * onPostExecute.
         */
        private class NameBitmap {
            String name;
            Bitmap bitmap;

            public NameBitmap(String name, Bitmap bitmap) {
                this.name = name;
                this.bitmap = bitmap;
            }
        }
    }
}
