/*
 * A TextView for the settings screen, with white or dimmed text, a blue background and padding all
 * scaled from the display width.
 */
package com.telvivan.magicmagnifier1;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

public class SettingsTextView extends TextView {

    public SettingsTextView(Context context) {
        super(context);
        init(context);
    }

    public SettingsTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingsTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics m = new DisplayMetrics();
        // The window service is fetched from the context, so no activity cast is needed.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(m);
        int totalSteps = 8;

        setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * (m.widthPixels / totalSteps));
        setTextColor(isEnabled() ? 0xffffffff : 0x60000000 + 0x00ffffff);
        setBackgroundColor(0xff113355);
        // On a 1080 px screen, with a 135 px step, the padding is 16 px left and right and 33 px
        // top and bottom.
        setPadding(m.widthPixels / totalSteps / 8, m.widthPixels / totalSteps / 4,
                m.widthPixels / totalSteps / 8, m.widthPixels / totalSteps / 4);
    }

    /**
     * The text colour is reapplied here because init sets it only for the enabled state at
     * construction.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setTextColor(isEnabled() ? 0xffffffff : 0x60000000 + 0x00ffffff);
    }
}
