/*
 * Builds a seek bar whose track shows three amounts end to end: the primary progress, called zero,
 * then the fractions one and two. init assembles a LayerDrawable from a gradient background, a
 * clipped secondary layer and a clipped primary layer drawn on top. The secondary level is kept at
 * zero + one + two, and SecondaryProgressDrawable splits it into a green part ending at zero + one
 * and a blue part after that. All fractions are stored as hundredths in the bar's integer progress
 * values. setColors rebuilds the gradients of the three paints that the layer constructors create.
 */
package com.telvivan.magicmagnifier1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar
{
    /**
     * Fractions of the track after the primary progress; with zero 0.3, one 0.2 and two 0.1 the
     * secondary progress becomes 60.
     */
    public float one = 0.0f;
    public float two = 0.0f;

    /**
     * Display width in pixels, set in init and used by subclasses for sizing.
     */
    protected int screenWidth;

    /**
     * These paints are created by the layer constructors during init, so setColors can use them
     * only after construction.
     */
    Paint paintZero, paintOne, paintTwo;
    int colorZero;

    public CustomSeekBar(Context context)
    {
        super(context);
        init(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be a MainActivity, because the cast below fails otherwise.
     */
    private void init(Context context)
    {
        // Get screen size
        DisplayMetrics metrics = new DisplayMetrics();
        ((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // Define the progress bar height as a function of the screen size
        int progressBarHeight = screenWidth / 64;

        // A radius of half the height rounds each end fully; a 1080-pixel screen gives a 16-pixel
        // bar (1080 / 64, truncated) and a radius of 8.
        float radius = progressBarHeight / 2.0f;

        RoundRectShape roundRectShapeBg = new RoundRectShape(new float[]{
                radius, radius, radius, radius, radius, radius, radius, radius}, null, null);

        ShapeDrawable shapeDrawableBg = new ShapeDrawable(roundRectShapeBg);

        // Shader for the progress bar background
        shapeDrawableBg.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // A vertical white-black-black-white gradient over the drawable's own height,
                // rebuilt whenever the drawable is resized.
                return new LinearGradient(0, 0, 0, height,
                        new int[]{Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE},
                        new float[]{0, 0.25f, 0.75f, 1},
                        Shader.TileMode.CLAMP);
            }
        });

        shapeDrawableBg.setIntrinsicHeight(progressBarHeight);

        // ProgressDrawable class is defined below
        ShapeDrawable progressDrawable = new ProgressDrawable(roundRectShapeBg);
        progressDrawable.setIntrinsicHeight(progressBarHeight);

        // Clipping from the left shows only the share of the layer that matches the bar's progress
        // level.
        ClipDrawable progress = new ClipDrawable(
                progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        ShapeDrawable secondaryProgressDrawable = new SecondaryProgressDrawable(roundRectShapeBg);
        secondaryProgressDrawable.setIntrinsicHeight(progressBarHeight);

        ClipDrawable secondaryProgress = new ClipDrawable(
                secondaryProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // Later layers draw over earlier ones, so the primary progress covers the start of the
        // secondary layer.
        LayerDrawable ld = new LayerDrawable(new Drawable[]{
                shapeDrawableBg, secondaryProgress, progress});

        // These ids tell SeekBar which layer is the background and which layers take the primary
        // and secondary levels.
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.secondaryProgress);
        ld.setId(2, android.R.id.progress);

        // Set progress bar drawable
        setProgressDrawable(ld);

        // setSplitTrack exists only from Lollipop on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            setSplitTrack(false);   // Remove split between thumb and progress bar
        }
    }

    /**
     * Takes a fraction and stores it as hundredths, so 0.456 becomes 46; the secondary level
     * catches up the next time the secondary layer draws.
     */
    public void setZero(float progress)
    {
        setProgress(Math.round(progress * 100));
    }

    /**
     * Stores the fraction and recomputes the secondary level from the current primary progress, so
     * one and two are counted from the end of zero.
     */
    public void setOne(float progress)
    {
        one = progress;

        float zero = getProgress() / 100.0f;

        setSecondaryProgress(Math.round((zero + one + two) * 100));

        invalidate();
    }

    public void setTwo(float progress)
    {
        two = progress;

        float zero = getProgress() / 100.0f;

        setSecondaryProgress(Math.round((zero + one + two) * 100));

        invalidate();
    }

    public float getZero() { return getProgress() / 100.0f; }
    public float getOne() { return one; }
    public float getTwo() { return two; }

    /**
     * Rebuilds each paint's gradient around the given middle color; the gradient spans the bar
     * height from y = 0, which is why the layers translate before they draw.
     */
    public void setColors(int zero, int one, int two)
    {
        colorZero = zero;

        int progressBarHeight = screenWidth / 64;
        float[] positions = new float[]{ 0.0f, 0.25f, 0.75f, 1.0f };

        paintZero.setShader(new LinearGradient(0, 0, 0, progressBarHeight,
                new int[]{Color.BLACK, zero, zero, Color.BLACK },
                positions,
                Shader.TileMode.CLAMP));

        paintOne.setShader(new LinearGradient(0, 0, 0, progressBarHeight,
                new int[]{Color.BLACK, one, one, Color.BLACK },
                positions,
                Shader.TileMode.CLAMP));

        paintTwo.setShader(new LinearGradient(0, 0, 0, progressBarHeight,
                new int[]{Color.BLACK, two, two, Color.BLACK },
                positions,
                Shader.TileMode.CLAMP));

        invalidate();
    }

    /**
     * Paints the secondary layer in two colors; the ClipDrawable around it hides everything past
     * the secondary level.
     */
    class SecondaryProgressDrawable extends ShapeDrawable
    {
        public SecondaryProgressDrawable(Shape s)
        {
            super(s);

            paintOne = new Paint();
            paintTwo = new Paint();

            int progressBarHeight = screenWidth / 64;

            float[] positions = new float[]{ 0.0f, 0.25f, 0.75f, 1.0f };

            // See ProgressDrawable class gradient declaration, for comments
            paintOne.setShader(new LinearGradient(0, 0, 0, progressBarHeight,
                    new int[]{Color.BLACK, Color.GREEN, Color.GREEN, Color.BLACK },
                    positions,
                    Shader.TileMode.CLAMP));

            paintTwo.setShader(new LinearGradient(0, 0, 0, progressBarHeight,
                    new int[]{Color.BLACK, 0xff0080ff, 0xff0080ff, Color.BLACK },
                    positions,
                    Shader.TileMode.CLAMP));
        }

        @Override
        public void draw(Canvas canvas)
        {
            // Draws the rounded shape first, using the ShapeDrawable's own paint.
            super.draw(canvas);

            Rect bounds = getBounds();

            // The gradients start at y = 0, so the canvas moves to the top of the bounds and the
            // bounds shift to begin at 0, which keeps the gradient aligned with the bar.
            canvas.save();
            int top = bounds.top;
            canvas.translate(0, top);
            bounds.offset(0, -top);

            // The secondary level is recomputed here so that a change to the primary progress also
            // moves the end of the secondary part.
            float zero = getProgress() / 100.0f;

            // Update secondary progress
            setSecondaryProgress(Math.round((one + zero + two) * 100));

            // The boundary between the green and blue parts; with zero 0.3 and one 0.2 on a
            // 500-pixel track it lies 250 pixels from the left.
            float oneX = bounds.left + (one + zero) * bounds.width();

            // Draw two colored regions on secondary progress
            canvas.drawRect(bounds.left, bounds.top, oneX, bounds.bottom, paintOne);
            canvas.drawRect(oneX, bounds.top, bounds.right, bounds.bottom, paintTwo);

            canvas.restore();
            // getBounds can return the drawable's own rectangle, so the shift is undone after the
            // canvas is restored.
            bounds.offset(0, top);
        }
    }

    /**
     * Paints the primary layer in colorZero; its ClipDrawable shows it up to the primary level.
     */
    class ProgressDrawable extends ShapeDrawable
    {
        public ProgressDrawable(Shape s)
        {
            super(s);

            // The starting color, which setColors later replaces.
            colorZero = Color.WHITE;    // Default white color

            paintZero = new Paint();

            int progressBarHeight = screenWidth / 64;

            float[] positions = new float[]{ 0.0f, 0.25f, 0.75f, 1.0f };

            // Black-colorZero-colorZero-black vertical gradient
            paintZero.setShader(new LinearGradient(0, 0, 0, progressBarHeight,
                    new int[]{Color.BLACK, colorZero, colorZero, Color.BLACK },
                    positions,
                    Shader.TileMode.CLAMP));
        }

        @Override
        public void draw(Canvas canvas)
        {
            super.draw(canvas);

            Rect bounds = getBounds();

            canvas.save();
            int top = bounds.top;
            canvas.translate(0, top);
            bounds.offset(0, -top);

            canvas.drawRect(bounds, paintZero);

            canvas.restore();
            bounds.offset(0, top);
        }
    }
}
