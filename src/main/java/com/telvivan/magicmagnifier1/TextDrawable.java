/*
 * A drawable that draws a short bold black string, right-aligned, in a square sized from the
 * display width. draw also reads parentWidth and parentHeight, which start at 0. Those fields must
 * be given values before any text can appear.
 */
package com.telvivan.magicmagnifier1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class TextDrawable extends Drawable {

    Rect r;
    String text = "*";
    int parentWidth = 0;
    int parentHeight = 0;
    Paint paint;
    Context context;

    public TextDrawable(Context context, String text) {
        this.context = context;
        DisplayMetrics m = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(m);
        int totalSteps = 8;

        paint = new Paint();
        paint.setColor(0xff000000);
        paint.setTextSize(0.3f * (m.widthPixels / totalSteps));
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        this.text = text;
        // On a 1080 px screen the square is 1080 / 12 = 90 px and the text is 0.3 × 135 = 40.5 px.
        int side = m.widthPixels / 12;
        r = new Rect(0, 0, side, side);
        setBounds(0, 0, side, side);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // r is reused. copyBounds fills it to take x as the width and y as the vertical centre,
        // both relative to the canvas origin. getTextBounds then overwrites it with the text's
        // extent.
        copyBounds(r);
        float x = r.width();
        float y = r.exactCenterY();
        paint.getTextBounds(text, 0, text.length(), r);
        // Text is drawn only when its width is below parentWidth / 4 (integer division). While
        // parentWidth is 0 the test never passes.
        if (r.width() < parentWidth / 4) {
            // Baseline example: with a 90 px bound y = 45; with parentHeight 200 and text 30 px
            // tall, the baseline is 45 − 100 + 30 = −25.
            canvas.drawText(text, x, y - parentHeight / 2 + r.height(), paint);
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * invalidateSelf is not called here, so the new text shows on the next draw.
     */
    public void setText(String text) {
        this.text = text;
    }
}
