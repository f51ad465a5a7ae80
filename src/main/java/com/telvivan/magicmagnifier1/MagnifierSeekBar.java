/*
 * Replaces the seek bar's thumb with a drawn magnifier icon whose shape, rotation and pressed
 * colour follow the bar's state. The outer view holds the mode flag and rotation angle, and the
 * inner drawable reads them on each draw. Setters for mode and angle invalidate the view so the
 * thumb repaints. In magnify mode a circle with a plus sign is drawn, and that path is built once
 * per size. In zoom mode the path is rebuilt on every draw, with a width set by the current
 * progress.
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
import android.view.animation.AccelerateDecelerateInterpolator;

public class MagnifierSeekBar extends CustomSeekBar {

	/**
	 * Thumb drawable, created in init and resized later through setDrawableSize.
	 */
	MagnifierDrawable drawable = null;

    /**
     * Chooses which of the drawable's two paths is drawn; true selects the progress-dependent zoom
     * shape.
     */
    boolean isZoom = true;
    /**
     * Rotation in degrees, applied to the canvas around the thumb centre before drawing.
     */
    float rotate = 0f;

    int animationDuration;

	public MagnifierSeekBar(Context context) {
		super(context);
		init(context);
	}

	public MagnifierSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MagnifierSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		drawable = new MagnifierDrawable(context);
		setThumb(drawable);
		// Half the thumb's default size (0.375 vs 0.75 of screenWidth/8), so a thumb centred at
		// either end of the track stays inside the view; with screenWidth 1080 the thumb is 101 px
		// and the padding 51 px.
		int imagePadding = Math.round(0.375f * screenWidth / 8f);
		setPadding(imagePadding, 0, imagePadding, 0);

        animationDuration = context.getResources().getInteger(R.integer.animation_duration);
	}

    public void setZoom(boolean zoom) {
        isZoom = zoom;
        invalidate();
    }

    /**
     * Rebuilds the drawable's paths and stroke for the new size; the seek bar itself is not
     * invalidated here.
     */
    public void setDrawableSize(int size) {
		drawable.setSize(size);
	}

    public void setRotate(float rotate) {
        this.rotate = rotate;
        invalidate();
    }

    /**
     * Eases from rotate1 to rotate2 over the resource duration; each frame goes through setRotate,
     * which stores the angle and invalidates.
     */
    public void animateRotate(float rotate1, float rotate2) {
        ValueAnimator animation = ValueAnimator.ofFloat(rotate1, rotate2);
        animation.setDuration(animationDuration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotate((float)animation.getAnimatedValue());
            }
        });
        animation.start();
    }

	/**
	 * Thumb that draws either shape centred on its bounds, reading the outer isZoom, rotate and
	 * progress at draw time.
	 */
	private class MagnifierDrawable extends Drawable {

		boolean pressed = false;
		int size;
		Paint paint = new Paint();
		Path pathZoom = new Path();
		Path pathMagnify = new Path();

		public MagnifierDrawable(Context context) {
			setSize(Math.round(0.75f * MagnifierSeekBar.this.screenWidth / 8f));
		}

		/**
		 * Clears both paths but rebuilds only the plus-sign path and stroke width, since draw
		 * rebuilds the zoom path anyway. Example: size 100 gives stroke ceil(2.956)=3, circle
		 * radius 49.26, plus arms reaching 35.47 with half-width 11.82.
		 */
		public void setSize(int size) {
		    this.size = size;
		    pathZoom.rewind();
		    pathMagnify.rewind();

            float strokeWidth = (float)Math.ceil(size * 0.02955665f);
		    paint.setStrokeWidth(strokeWidth);

            float length1 = size * 0.3546798f;
            float length2 = size * 0.1182266f;

            // circle with a plus sign
            pathMagnify.addCircle(0, 0, size * 0.49261084f, Path.Direction.CCW);
            // Traces the twelve corners of the plus outline around the origin: arms reach length1,
            // with half-width length2.
            pathMagnify.moveTo(length1, length2);
            pathMagnify.lineTo(length2, length2);
            pathMagnify.lineTo(length2, length1);
            pathMagnify.lineTo(-length2, length1);
            pathMagnify.lineTo(-length2, length2);
            pathMagnify.lineTo(-length1, length2);
            pathMagnify.lineTo(-length1, -length2);
            pathMagnify.lineTo(-length2, -length2);
            pathMagnify.lineTo(-length2, -length1);
            pathMagnify.lineTo(length2, -length1);
            pathMagnify.lineTo(length2, -length2);
            pathMagnify.lineTo(length1, -length2);
            pathMagnify.close();
		}

		@Override
		public void draw(Canvas canvas) {
			if (isVisible()) {
                float unitSize = size * 0.0591133f;
                // plusX shrinks as progress grows. With size 100 (unitSize 5.91), progress 0 gives
                // plusX of 3 units and progress 100 gives 0. The left piece then moves from x
                // -3..1 units to -6..-2, and the right tip from 3..4 to 6..7, widening the shape.
                float plusX = unitSize * (3 - 0.03f * MagnifierSeekBar.this.getProgress());

                // Rebuilt on every draw because its geometry depends on the current progress.
                pathZoom.rewind();

                pathZoom.addCircle(0, 0, size * 0.49261084f, Path.Direction.CW);

                pathZoom.moveTo(-6 * unitSize + plusX, 4 * unitSize);
                pathZoom.cubicTo(-6 * unitSize + plusX, 6 * unitSize, -2 * unitSize + plusX, 6 * unitSize, -2 * unitSize + plusX, 4 * unitSize);
                pathZoom.lineTo(-2 * unitSize + plusX, 2 * unitSize);
                pathZoom.lineTo(6 * unitSize - plusX, 3 * unitSize);
                pathZoom.cubicTo(7 * unitSize - plusX, 1 * unitSize, 7 * unitSize - plusX, -1 * unitSize, 6 * unitSize - plusX, -3 * unitSize);
                pathZoom.lineTo(-2 * unitSize + plusX, -2 * unitSize);
                pathZoom.lineTo(-2 * unitSize + plusX, -4 * unitSize);
                pathZoom.cubicTo(-2 * unitSize + plusX, -6 * unitSize, -6 * unitSize + plusX, -6 * unitSize, -6 * unitSize + plusX, -4 * unitSize);
                pathZoom.close();

                Rect bounds = getBounds();
                // Both paths are built around the origin, so the canvas is moved to the bounds
                // centre and rotated by the outer angle.
                canvas.translate(bounds.centerX(), bounds.centerY());
                canvas.rotate(rotate);

				// Fill first, then stroke the same path, so the black outline sits on top of the
				// red (pressed) or white fill.
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(pressed ? Color.RED : Color.WHITE);
                canvas.drawPath(isZoom ? pathZoom : pathMagnify, paint);

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.BLACK);
                canvas.drawPath(isZoom ? pathZoom : pathMagnify, paint);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		/**
		 * Width and height both report size, so the thumb is square.
		 */
		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		/**
		 * Returning true makes the framework pass state changes to onStateChange.
		 */
		@Override
		public boolean isStateful() {
	        return true;
	    }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

		/**
		 * Tracks only the pressed state and returns true only when it flips, which tells the
		 * framework to redraw.
		 */
		@Override
		protected boolean onStateChange(int[] state) {
			boolean oldPressed = pressed;
			pressed = contains(state, android.R.attr.state_pressed);
			return oldPressed != pressed;
		}

		/**
		 * Linear search; a null state array counts as not containing the value.
		 */
		private boolean contains(int[] list, int value) {
			if (list != null)
				for (int element : list) {
					if (element == value)
						return true;
				}
			return false;
		}
	}
}
