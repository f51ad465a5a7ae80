/*
 * Styles a dialog text view with sizes taken from the screen width: white text on a dark blue
 * background, padding, and compound drawables scaled to a square icon. Everything is set once in
 * init, after the superclass has read any XML attributes.
 */
package com.telvivan.magicmagnifier1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

public class DialogTextView extends TextView
{
    public DialogTextView(Context context)
    {
        super(context);
        init(context);
    }

    public DialogTextView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DialogTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init( Context context )
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE );
        wm.getDefaultDisplay().getMetrics( metrics );

        // A base unit of one eighth of the width; a 1080-pixel screen gives 135, so the text is 54
        // pixels and the padding 33.
        int size = metrics.widthPixels / 8;

        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.4f);
        setTextColor( Color.WHITE );
        setBackgroundColor( 0xff113355 );
        setPadding( size / 4, size / 4, size / 4, size / 4 );

        // The array holds the left, top, right and bottom drawables; each one present gets
        // size-by-size bounds, and setting them back applies those bounds.
        Drawable[] drawables = this.getCompoundDrawables();
        for ( int i = 0; i < 4; ++i )
        {
            if ( drawables[i] != null )
                drawables[i].setBounds( 0, 0, size, size );
        }
        this.setCompoundDrawables( drawables[0], drawables[1], drawables[2], drawables[3] );
    }
}
