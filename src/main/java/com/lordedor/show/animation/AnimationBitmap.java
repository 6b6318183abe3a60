/*
 * Holds one animated shape's drawable and the effect state an animator reads. getMatrix and
 * getCenter derive placement from bounds alone; neither applies scale. recycle frees the bitmap
 * behind the drawable and drops the drawable.
 */
package com.lordedor.show.animation;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * An animated shape drawn into its own bitmap, with where it stands on the slide (bounds, at
 * 1/scale of the slide's size) and the state of its running effect as the animation engine gives
 * it. The enums follow the engine's numbering, which is the order of the presentation format's
 * values (transition in/out/none, preset classes entr ... mediacall).
 */
public class AnimationBitmap {
	public enum AnimTransition { In, Out, None }

	public enum AnimFilter { None, Fade, Wipe, Blinds, Box, Checkerboard, Circle, Diamond, Dissolve, Plus, RandomBar, Slide, Strips, Wedge, Wheel, Barn }

	public enum AnimPresetClass { Entr, Exit, Emph, Path, Verb, MediaCall }

	public Drawable drawable;
	public RectF bounds;
	public float scale = 1.0f;
	public AnimTransition transition;
	public AnimFilter filter;
	/** How far the effect has run, 0 to 1. */
	public double progress;
	public AnimPresetClass presetClass;

	/**
	 * Places the bitmap at its bounds.
	 */
	public Matrix getMatrix() {
		Matrix matrix = new Matrix();
		if (bounds != null) {
			// Translation only: bounds at (30, 40) give a matrix that moves the bitmap 30 right
			// and 40 down.
			matrix.setTranslate(bounds.left, bounds.top);
		}
		return matrix;
	}

	/**
	 * The centre of the bounds, or null before they are known.
	 */
	public PointF getCenter() {
		return bounds == null ? null : new PointF(bounds.centerX(), bounds.centerY());
	}

	public void recycle() {
		// Only a BitmapDrawable's bitmap is freed; other drawables are just dropped. The
		// isRecycled check and the nulled drawable make a second call do nothing.
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		drawable = null;
	}
}
