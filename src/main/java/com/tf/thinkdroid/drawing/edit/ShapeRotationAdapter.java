/*
 * Converts between a shape's stored rotation and the angle the tracker works with, accounting for
 * horizontal and vertical flips. getShapeRotation produces the tracker angle, and applyRotation
 * reverses that mapping when the tracker reports a change. The remaining TrackerAdapter methods
 * are left to subclasses.
 */
package com.tf.thinkdroid.drawing.edit;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.TrackerAdapter;

public abstract class ShapeRotationAdapter implements TrackerAdapter {

	/**
	 * 회전값을 바꾼다.
	 */
	@Override
	public void onRotationChanged(Object target, float oldRotation, float rotation) {
		applyRotation((IShape)target, oldRotation, rotation);
	}

	/**
	 * 회전값을 리턴한다.
	 */
	@Override
	public float getShapeRotation(Object target) {

		IShape shape = (IShape)target;
		double angle = shape.getRotation();
		float  rotation = (float)angle;
		
		// Horizontal Flip
		if (shape.isFlipH()) {
			// Stored 30 gives -30 with a horizontal flip and -210 with a vertical flip only. With
			// both flips it gives -30, then -(-30 + 180) = -150.
			rotation = -rotation;
		}
		// Vertical Flip
		if (shape.isFlipV()) {
			rotation = -(rotation + 180);
		}
		return rotation;
	}

	@Override
	public boolean isRotatationChangeable(Object target) {
		return ((IShape)target).isRotateOK();
	}

	/**
	 * 뒤집힘 상태를 반영하여 쉐입의 회전값을 설정한다.
	 */
	public void applyRotation(IShape shape, float oldRotation, float rotation) {

		// The steps of getShapeRotation are undone in reverse order: with both flips, -150 becomes
		// -30 and then 30.
		if (shape.isFlipV()) 
			rotation = -(rotation) - 180;
		if (shape.isFlipH()) 
			rotation = -(rotation);
		
		shape.setRotation(rotation);
	}

}
