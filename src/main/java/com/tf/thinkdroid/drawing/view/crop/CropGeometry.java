package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.RectF;

/**
 * Geometry of a rotated picture crop.
 */
public final class CropGeometry {

	private CropGeometry() {
	}

	/** (x, y) turned by degrees about (cx, cy). */
	public static float[] rotate(float x, float y, float cx, float cy, float degrees) {
		double a = Math.toRadians(degrees);
		double cos = Math.cos(a);
		double sin = Math.sin(a);
		float dx = x - cx;
		float dy = y - cy;
		return new float[] {(float) (cx + dx * cos - dy * sin), (float) (cy + dx * sin + dy * cos)};
	}

	/**
	 * The picture's rect (background) seen in the crop frame's own, unrotated frame: the picture
	 * and the frame turn together by angle about the frame's centre, so the picture's centre is
	 * turned back about that centre. The rect already holds the picture's scale (sx, sy) from its
	 * tracker, so its size stays.
	 */
	public static RectF computeRotatedRect(CropTracker foreground, RectF background, float sx,
			float sy, float angle) {
		RectF frame = foreground.getRectF();
		float[] c = rotate(background.centerX(), background.centerY(), frame.centerX(),
				frame.centerY(), -angle);
		float w = background.width();
		float h = background.height();
		return new RectF(c[0] - w / 2f, c[1] - h / 2f, c[0] + w / 2f, c[1] + h / 2f);
	}
}
