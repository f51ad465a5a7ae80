/*
 * Draws a seek bar thumb shaped like a camera aperture, whose opening widens with the bar's
 * progress and which can be spun. The constructors install an ApertureDrawable as the thumb, sized
 * from the screen width that CustomSeekBar's constructor has already measured. On every draw the
 * drawable rereads the bar's progress and the shared rotate angle. setRotate and animateRotate
 * change that angle and invalidate the view, and the pressed state that onStateChange tracks turns
 * the fill red.
 */
package com.telvivan.magicmagnifier1;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;

public class ApertureSeekBar extends CustomSeekBar
{
    /**
     * The thumb is kept here so that setDrawableSize can change its size after construction.
     */
    ApertureDrawable drawable = null;
    /**
     * Thumb rotation in degrees about its centre, applied by ApertureDrawable.draw.
     */
    float rotate = 0.0f;

    int animationDuration;

    public ApertureSeekBar( Context context )
    {
        super( context );
        init( context );
    }

    public ApertureSeekBar( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init( context );
    }

    public ApertureSeekBar( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        init(context);
    }

    /**
     * This runs after the superclass constructor, so screenWidth is already set when the thumb and
     * the padding are sized.
     */
    private void init( Context context )
    {
        setThumb( drawable = new ApertureDrawable( context, this ) );

        // The padding is half the thumb size so the thumb fits at both ends of the track; a
        // 1080-pixel screen gives a 101-pixel thumb and 51 pixels of padding.
        int padding = Math.round(screenWidth * 0.375f / 8);
        setPadding( padding, 0, padding, 0 );

        animationDuration = context.getResources().getInteger( R.integer.animation_duration );
    }

    /**
     * Changes the size reported as the intrinsic width and height, which also sets the stroke
     * width; the view is not invalidated here.
     */
    public void setDrawableSize( int drawableSize )
    {
        drawable.size = drawableSize;
    }

    public void setRotate( float rotate )
    {
        this.rotate = rotate;
        invalidate();
    }

    /**
     * Runs rotate from one angle to the other over the animation_duration resource, and each frame
     * redraws through setRotate.
     */
    public void animateRotate( float from, float to )
    {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotate((float)animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private class ApertureDrawable extends Drawable
    {
        boolean checked = false;
        boolean pressed = false;

        Paint paint = new Paint();
        Path path = new Path();

        float parameter = 0.0f;

        int size = 0;

        public ApertureDrawable( Context context, View view )
        {
            size = Math.round(screenWidth * 0.75f / 8);

            // The starting opening is read only when the host is a SeekBar; draw reads it again
            // anyway.
            if ( SeekBar.class.isAssignableFrom( view.getClass() ) )
                parameter = ((SeekBar)view).getProgress() * 0.01f;
        }

        @Override
        public void draw( Canvas canvas )
        {
            // Progress is scaled by 0.01, so a progress of 100 gives 1.
            parameter = getProgress() * 0.01f;

            Rect bounds = getBounds();

            float cx = bounds.centerX(), cy = bounds.centerY();
            // The stroke scales with size: a size of 101 gives ceil(4.49) = 5 pixels.
            float strokeWidth = (float) Math.ceil( 0.04f / 0.9f * size );

            canvas.rotate( rotate, cx, cy );

            float outerRadius = Math.min( bounds.width(), bounds.height() ) / 2.0f - 1.0f;
            // The opening runs from 20% of the outer radius at parameter 0 to 80% at parameter 1;
            // a progress of 50 gives 50%.
            float innerRadius = outerRadius * (0.2f + parameter * 0.6f);

            path.rewind();
            path.addCircle( cx, cy, outerRadius, Path.Direction.CCW );
            // The two circles are wound in opposite directions, so under the path's default
            // winding fill the inner circle becomes a hole and a ring is left.
            path.addCircle( cx, cy, innerRadius, Path.Direction.CW );

            paint.setStyle( Paint.Style.FILL );
            paint.setColor( pressed ? Color.RED : Color.WHITE );
            canvas.drawPath( path, paint );

            paint.setStyle( Paint.Style.STROKE );
            paint.setStrokeWidth( strokeWidth );
            paint.setColor( Color.BLACK );
            canvas.drawPath( path, paint );

            // The path is reused for one blade edge: a curve from the outer rim on the right to
            // the point on the inner circle straight below the centre.
            path.rewind();

            path.moveTo( cx + outerRadius, cy );
            path.quadTo( cx + (outerRadius + innerRadius) * 0.5f, cy + innerRadius, cx, cy + innerRadius );

            // Six 60-degree turns make a full circle, so the six copies of the curve are evenly
            // spaced.
            for ( int i = 0; i < 6; ++i )
            {
                canvas.rotate( 60.0f, cx, cy );
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha( int alpha )
        {

        }

        @Override
        public void setColorFilter( ColorFilter colorFilter )
        {

        }

        @Override
        public int getIntrinsicWidth()
        {
            return size;
        }

        @Override
        public int getIntrinsicHeight()
        {
            return size;
        }

        /**
         * Returning true makes the framework pass state changes to onStateChange.
         */
        @Override
        public boolean isStateful()
        {
            return true;
        }

        @Override
        public int getOpacity()
        {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        protected boolean onStateChange( int[] state )
        {
            boolean oldChecked = checked;
            boolean oldPressed = pressed;

            checked = contains( state, android.R.attr.state_checked );
            pressed = contains( state, android.R.attr.state_pressed );

            // True only when a tracked state changed, which asks for a redraw.
            return ( oldChecked != checked || oldPressed != pressed );
        }

        private boolean contains( int[] stateSet, int state )
        {
            if ( stateSet != null )
            {
                for ( int _state : stateSet )
                {
                    if ( _state == state )
                        return true;
                }
            }

            return false;
        }
    }
}
