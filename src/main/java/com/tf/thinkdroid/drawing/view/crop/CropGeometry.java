/*
 * Finds where a turned picture's unturned rectangle lies in the crop frame's own coordinates.
 * CropView then expresses the crop as fractions of that rectangle.
 */
package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The geometry of cropping a turned picture.
 */
public final class CropGeometry {

	private CropGeometry() {
	}

	/**
	 * The picture's frame (turned by the angle about the crop frame's pivot) as it lies in the
	 * crop frame's own unturned frame once that frame is turned about its present middle: the
	 * frame in which the crop fractions are measured. sx and sy, the picture's scale from its
	 * set-up size, are already in pictureRect's size, which the turn keeps.
	 */
	public static RectF computeRotatedRect(CropTracker foreground, RectF pictureRect, float sx, float sy, float angle) {
		RectF frame = foreground.getRectF();
		float pivotX = foreground.getCenterX();
		float pivotY = foreground.getCenterY();
		// where the picture's middle is on the view
		float[] middle = { pictureRect.centerX(), pictureRect.centerY() };
		Matrix toView = new Matrix();
		toView.setRotate(angle, pivotX, pivotY);
		toView.mapPoints(middle);
		// and in the frame turned about its present middle
		Matrix toFrame = new Matrix();
		toFrame.setRotate(-angle, frame.centerX(), frame.centerY());
		toFrame.mapPoints(middle);
		// Only the middle moves: a turn keeps lengths, so the size stays that of pictureRect.
		float halfWidth = pictureRect.width() / 2f;
		float halfHeight = pictureRect.height() / 2f;
		return new RectF(middle[0] - halfWidth, middle[1] - halfHeight, middle[0] + halfWidth, middle[1] + halfHeight);
	}
}
