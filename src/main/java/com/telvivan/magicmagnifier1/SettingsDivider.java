/*
 * A TextView drawn as a fixed-height blue band with a white line along its bottom edge, sized from
 * the display width.
 */
package com.telvivan.magicmagnifier1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class SettingsDivider extends TextView {

    Paint paint;

    public SettingsDivider(Context context) {
        super(context);
        init(context);
    }

    public SettingsDivider(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingsDivider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be a MainActivity because of this cast.
        DisplayMetrics m = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(m);
        int totalSteps = 16;
        // On a 1080 px wide screen the height is 1080 / 16 = 67 px and the stroke is 1080 / 80 =
        // 13.5 px.
        setHeight(m.widthPixels / totalSteps);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(m.widthPixels / 80.0f);
        paint.setColor(0xffffffff);

        setBackgroundColor(0xff113355);
    }

    /**
     * super.onDraw is not called, so any text set on the view is not drawn. Only the line, centred
     * on the bottom edge, appears over the background colour.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
    }
}
