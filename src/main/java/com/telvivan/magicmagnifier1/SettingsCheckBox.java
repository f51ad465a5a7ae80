/*
 * A CheckBox styled for the settings screen. init sizes the text, padding and tick graphic from
 * the display width, then sets a shared background resource. The tick graphic is CheckDrawable.
 * The framework passes it each new state set through onStateChange, which starts a 250 ms
 * animator. The animator's value, parameter, drives draw to sketch the tick in or to shrink it
 * away. contains tests a state set for one attribute and is used by both inner drawables.
 */
package com.telvivan.magicmagnifier1;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.CheckBox;

public class SettingsCheckBox extends CheckBox {

    public SettingsCheckBox(Context context) {
        super(context);
        init(context);
    }

    public SettingsCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingsCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context is cast to MainActivity to reach its window manager, so this view must be
        // created with that activity as its context.
        DisplayMetrics m = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(m);
        // Sizes are fractions of an eighth of the screen width. The division is integer, so on a
        // 1080 px wide display a step is 135 and the text is 0.4 × 135 = 54 px.
        int totalSteps = 8;

        setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * (m.widthPixels / totalSteps));
        setTextColor(0xffffffff);

        // The left padding is read before the button drawable is set and then widened by an eighth
        // of a step (135 / 8 = 16 px). Vertical padding is set to 0.
        int original = getPaddingLeft();
        // The tick graphic is a square 1.5 times the text size, e.g. round(1.5 × 54) = 81 px.
        setButtonDrawable(new CheckDrawable(Math.round(1.5f * getTextSize())));
        setPadding(original + m.widthPixels / totalSteps / 8, 0, m.widthPixels / totalSteps / 8, 0);
        setBackground(getResources().getDrawable(R.drawable.misc_button_background));
    }

    /**
     * Linear search of a state array. A null array counts as containing nothing.
     */
    private boolean contains(int[] stateSet, int attribute) {
        if (stateSet != null) {
            for (int i : stateSet) {
                if (i == attribute) {
                    return true;
                }
            }
        }

        return false;
    }

    private class CheckDrawable extends Drawable {

        Paint       paint     = new Paint();
        Path        path      = new Path();
        int         size;
        ValueAnimator animator;
        float       parameter = 0;
        boolean     checked   = false;
        boolean     pressed   = false;
        boolean     enabled   = true;

        public CheckDrawable(int size) {
            this.size = size;
            // No start or end values are given here. onStateChange sets them with setFloatValues
            // before each start, and every update stores the value and requests a redraw.
            animator = new ValueAnimator();
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    parameter = (Float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
            setBounds(0, 0, size, size);
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            Rect bounds = getBounds();
            // The box spans 70% of the smaller bound; with 81 px bounds d = 56.7 and the stroke is
            // 5.67. The square's side is d minus one stroke, so the stroke's outer edge ends at d.
            float diagonal = 0.7f * Math.min(bounds.width(), bounds.height());
            float centerX  = bounds.centerX();
            float centerY  =  bounds.centerY();
            float strokeWidth = 0.1f * diagonal;
            paint.setStrokeWidth(strokeWidth);
            // Disabled drawing uses 0x60000000 + 0x00ffffff = 0x60ffffff, the same white at alpha
            // 96 of 255.
            paint.setColor(enabled ? 0xffffffff : 0x60000000 + 0x00ffffff);
            canvas.drawRect(centerX  - (diagonal - strokeWidth) / 2,
                            centerY  - (diagonal - strokeWidth) / 2,
                            centerX  + (diagonal - strokeWidth) / 2,
                            centerY  + (diagonal - strokeWidth) / 2, paint);
            paint.setStrokeWidth(2 * strokeWidth);
            paint.setColor(enabled ? 0xffffffff : 0x60000000 + 0x00ffffff);
            path.rewind();
            if (checked) {
                // While checking, the first 30% of progress draws the short leg from (cx − 0.35d,
                // cy) toward (cx − 0.1d, cy + 0.25d), so at 0.15 it is halfway. The remaining 70%
                // grows the long leg until it reaches (cx + 0.35d, cy − 0.35d) at 1.
                if (parameter < .3f) {
                    path.moveTo(centerX - .35f * diagonal,                 centerY);
                    path.lineTo(centerX - .35f * diagonal + .25f * diagonal * parameter / .3f,
                                centerY + .25f * diagonal * parameter / .3f);
                    canvas.drawPath(path, paint);
                } else {
                    path.moveTo(centerX - .35f * diagonal,                  centerY);
                    path.lineTo(centerX - .1f  * diagonal,                  centerY + .25f * diagonal);
                    path.lineTo(centerX - .1f  * diagonal + .45f * diagonal * (parameter - .3f) / .7f,
                                centerY + .25f * diagonal - .6f  * diagonal * (parameter - .3f) / .7f);
                    canvas.drawPath(path, paint);
                }
            } else {
                // While unchecking, the whole tick is scaled about the centre by parameter. Its
                // end point is the same as in the checked case, since 0.15d − 0.5d = −0.35d. The
                // tick shrinks to nothing as parameter falls to 0.
                path.moveTo(centerX - .35f * diagonal,                  centerY);
                path.lineTo(centerX - .1f  * diagonal,                  centerY + .25f * diagonal);
                path.lineTo(centerX - .1f  * diagonal + .45f * diagonal,
                            centerY + .15f * diagonal - .5f  * diagonal);
                canvas.save();
                canvas.scale(parameter, parameter, centerX, centerY);
                canvas.drawPath(path, paint);
                canvas.restore();

                // A filled disc of radius d × (1 − parameter) with alpha round(255 × parameter)
                // follows. At 0.5 the disc has radius 0.5d and alpha 128; it is invisible at both
                // ends of the animation.
                paint.setColor(Math.round(255 * parameter) * 0x1000000 + 0xffffff);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX, centerY, diagonal * (1 - parameter), paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        /**
         * Any flag missing from the state set becomes false, including enabled.
         */
        @Override
        protected boolean onStateChange(int[] state) {
            boolean oldChecked = checked;
            boolean oldPressed = pressed;
            checked = contains(state, android.R.attr.state_checked);
            pressed = contains(state, android.R.attr.state_pressed);
            enabled = contains(state, android.R.attr.state_enabled);
            if (checked != oldChecked || pressed != oldPressed) {
                // Animation starts only when not pressed, and it runs from the current parameter.
                // A reversal part-way through therefore continues from where it was. Returning
                // true makes the framework redraw.
                if (!pressed) {
                    if (checked) {
                        animator.setFloatValues(parameter, 1);
                    } else {
                        animator.setFloatValues(parameter, 0);
                    }
                    animator.start();
                }
                return true;
            } else {
                // The text colour follows enabled only in calls where neither checked nor pressed
                // changed.
                if (enabled) {
                    setTextColor(0xffffffff);
                } else {
                    setTextColor(0x60000000 + 0x00ffffff);
                }
                return false;
            }
        }
    }

    /**
     * Fills with a flat blue that turns lighter while pressed. It reports a change only when the
     * pressed flag flips.
     */
    private class BackgroundDrawable extends StateListDrawable {

        boolean pressed = false;

        @Override
        public void draw(Canvas canvas) {
            canvas.drawColor(pressed ? 0xff335577 : 0xff113355);
        }

        @Override
        protected boolean onStateChange(int[] stateSet) {
            boolean oldPressed = pressed;
            pressed = contains(stateSet, android.R.attr.state_pressed);
            return pressed != oldPressed;
        }
    }

}
