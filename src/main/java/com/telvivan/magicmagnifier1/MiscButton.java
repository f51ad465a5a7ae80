/*
 * Sizes a button's text, compound icons and padding from the display width at construction, so the
 * button scales with the screen. Icons get square bounds before being set back on the button, and
 * fixDrawables repeats this for drawables assigned later. When the view's size changes, a
 * right-hand TextDrawable is told the new width and height.
 */
package com.telvivan.magicmagnifier1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Button;

public class MiscButton extends Button {

    public MiscButton(Context context) {
        super(context);
        init(context);
    }

    public MiscButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiscButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * With a 1080 px wide display this gives a padding unit of 135, text of 54 px, 90 px square
     * icons, and 33 px for the inner padding and the icon gap.
     */
    private void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int padding = metrics.widthPixels / 8;

        setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * padding);

        int iconSize = metrics.widthPixels / 12;
        Drawable[] drawables = getCompoundDrawables();
        // A left icon without a right one gets a transparent placeholder of the same size, so
        // equal space is reserved on both sides of the text.
        if (drawables[0] != null && drawables[2] == null) {
            drawables[2] = new ColorDrawable(Color.TRANSPARENT);
        }
        for (int i = 0; i < 4; i++) {
            if (drawables[i] != null) {
                drawables[i].setBounds(0, 0, iconSize, iconSize);
            }
        }
        // setCompoundDrawables uses the bounds already set on each drawable, so the bounds must be
        // applied before this call.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        setPadding(padding / 4, padding / 4, padding / 4, padding / 4);
        setCompoundDrawablePadding(padding / 4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Drawable[] drawables = getCompoundDrawables();

        // Only a TextDrawable in the right slot receives the new view size; other drawables are
        // left untouched.
        if (drawables[2] != null && TextDrawable.class.isAssignableFrom(drawables[2].getClass())) {
            TextDrawable textDrawable = (TextDrawable) drawables[2];
            textDrawable.parentWidth = w;
            textDrawable.parentHeight = h;
        }
    }

    /**
     * Reapplies square icon bounds to the current drawables, for example after they were replaced;
     * unlike init, it adds no placeholder.
     */
    public void fixDrawables() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int iconSize = metrics.widthPixels / 12;
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < 4; i++) {
            if (drawables[i] != null) {
                drawables[i].setBounds(0, 0, iconSize, iconSize);
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    protected void drawableStateChanged() {
        // Requests a redraw whenever the pressed or other drawable state changes.
        invalidate();
        super.drawableStateChanged();
    }

}
