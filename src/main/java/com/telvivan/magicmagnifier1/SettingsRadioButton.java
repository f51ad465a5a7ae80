/*
 * A RadioButton styled like the settings check box. init sizes the text, padding and graphic from
 * the screen width. The graphic, RadioDrawable, draws a ring and an animated centre dot. Its
 * onStateChange drives a 250 ms animator from 0 (unchecked) to 1 (checked), and draw reads that
 * progress as parameter.
 */
package com.telvivan.magicmagnifier1;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RadioButton;

public class SettingsRadioButton extends RadioButton {

    public SettingsRadioButton(Context context) {
        super(context);
        init(context);
    }

    public SettingsRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingsRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context is cast to MainActivity, so it must be that activity.
        DisplayMetrics m = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(m);
        int totalSteps = 8;

        // Integer step first: 1080 / 8 = 135, giving 54 px text, an 81 px graphic and a 16 px side
        // gap.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * (m.widthPixels / totalSteps));
        setTextColor(0xffffffff);

        int original = getPaddingLeft();
        setButtonDrawable(new RadioDrawable(Math.round(1.5f * getTextSize())));
        setPadding(original + m.widthPixels / totalSteps / 8, 0, m.widthPixels / totalSteps / 8, 0);
        setBackground(getResources().getDrawable(R.drawable.misc_button_background));
    }

    /**
     * Returns false for a null array; otherwise it reports whether the attribute appears in the
     * array.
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

    private class RadioDrawable extends Drawable {

        Paint       paint     = new Paint();
        int         size;
        ValueAnimator animator;
        float       parameter = 0;
        boolean     checked   = false;
        boolean     pressed   = false;
        boolean     enabled   = true;

        public RadioDrawable(int size) {
            this.size = size;
            // The animator has no values until onStateChange calls setFloatValues. Every update
            // stores the value and invalidates.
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
            // The ring's radius is (d − stroke) / 2, so the outer edge of the stroke reaches d /
            // 2.
            float diagonal = 0.7f * Math.min(bounds.width(), bounds.height());
            float centerX  = bounds.centerX();
            float centerY  =  bounds.centerY();
            float strokeWidth = 0.1f * diagonal;
            paint.setStrokeWidth(strokeWidth);
            // Disabled uses 0x60ffffff, white at alpha 96.
            paint.setColor(enabled ? 0xffffffff : 0x60000000 + 0x00ffffff);
            canvas.drawCircle(centerX, centerY, (diagonal - strokeWidth) / 2, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(enabled ? 0xffffffff : 0x60000000 + 0x00ffffff);
            if (checked) {
                // Checking grows the dot to 0.35d over the first 70% of progress, then shrinks it
                // to 0.25d by 1. For example, at 0.85 the radius is (0.35 − 0.1 × 0.15 / 0.3)d =
                // 0.30d.
                if (parameter < .7f) {
                    canvas.drawCircle(centerX, centerY, diagonal * 0.35f * parameter / .7f, paint);
                } else {
                    canvas.drawCircle(centerX, centerY, (0.35f - 0.1f * (parameter - .7f) / .3f) * diagonal, paint);
                }
            } else {
                // Unchecking shrinks the dot from 0.25d to 0. Because the paint is still FILL, the
                // next call draws a solid disc of radius d(1 − parameter) and alpha round(255 ×
                // parameter), which is invisible at 0 and at 1.
                canvas.drawCircle(centerX, centerY, (0.25f * diagonal) * parameter, paint);
                paint.setColor(Math.round(255 * parameter) * 0x1000000 + 0xffffff);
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
         * Every call rereads all three flags; any flag missing from the state set becomes false.
         */
        @Override
        protected boolean onStateChange(int[] state) {
            boolean oldChecked = checked;
            boolean oldPressed = pressed;
            checked = contains(state, android.R.attr.state_checked);
            pressed = contains(state, android.R.attr.state_pressed);
            enabled = contains(state, android.R.attr.state_enabled);
            if (checked != oldChecked || pressed != oldPressed) {
                // The animation runs only after release, from the current parameter. Returning
                // true requests a redraw.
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
                // The text colour is updated only when neither checked nor pressed changed in this
                // call.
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
     * Paints a darker or lighter blue depending on pressed. It reports a change only when pressed
     * flips.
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
