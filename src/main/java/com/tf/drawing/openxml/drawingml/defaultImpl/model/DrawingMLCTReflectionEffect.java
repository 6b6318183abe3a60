/*
 * Holds every setting of a reflection effect as the file gives it: blur, the opacities and
 * positions bounding its fade, its distance and directions, scaling, skew, alignment and whether
 * it turns with the shape. All fields are public and each getter simply returns its field, so
 * readers may use either; every field is an object type, so null marks a value the file left out.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * The DrawingML element ReflectionEffect: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTReflectionEffect {
	public DrawingMLSTPositiveCoordinate blurRadius;
	/**
	 * startOpacity pairs with endOpacity for the fade's two ends, and startPosition with
	 * endPosition for where along the reflection that fade runs.
	 */
	public DrawingMLSTPositiveFixedPercentage startOpacity;
	public DrawingMLSTPositiveFixedPercentage endOpacity;
	public DrawingMLSTPositiveFixedPercentage startPosition;
	public DrawingMLSTPositiveFixedPercentage endPosition;
	public DrawingMLSTPositiveCoordinate distance;
	public DrawingMLSTPositiveFixedAngle direction;
	/**
	 * Kept apart from direction: direction together with distance places the reflection, while
	 * fadeDirection is the angle along which it fades.
	 */
	public DrawingMLSTPositiveFixedAngle fadeDirection;
	public DrawingMLSTPercentage scaleX;
	public DrawingMLSTPercentage scaleY;
	public DrawingMLSTFixedAngle skewX;
	public DrawingMLSTFixedAngle skewY;
	public String alignment;
	/**
	 * Boolean rather than boolean so an absent attribute stays null instead of reading as false.
	 */
	public Boolean rotateWithShape;

	public DrawingMLSTPositiveCoordinate getBlurRadius() {
		return blurRadius;
	}

	public DrawingMLSTPositiveFixedPercentage getStartOpacity() {
		return startOpacity;
	}

	public DrawingMLSTPositiveFixedPercentage getEndOpacity() {
		return endOpacity;
	}

	public DrawingMLSTPositiveFixedPercentage getStartPosition() {
		return startPosition;
	}

	public DrawingMLSTPositiveFixedPercentage getEndPosition() {
		return endPosition;
	}

	public DrawingMLSTPositiveCoordinate getDistance() {
		return distance;
	}

	public DrawingMLSTPositiveFixedAngle getDirection() {
		return direction;
	}

	public DrawingMLSTPositiveFixedAngle getFadeDirection() {
		return fadeDirection;
	}

	public DrawingMLSTPercentage getScaleX() {
		return scaleX;
	}

	public DrawingMLSTPercentage getScaleY() {
		return scaleY;
	}

	public DrawingMLSTFixedAngle getSkewX() {
		return skewX;
	}

	public DrawingMLSTFixedAngle getSkewY() {
		return skewY;
	}

	public String getAlignment() {
		return alignment;
	}

	public Boolean getRotateWithShape() {
		return rotateWithShape;
	}

}
