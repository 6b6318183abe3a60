package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the shape style depth on its back button.
 */
final class ShapeStyleListener extends DepthBackListener {

	ShapeStyleListener(CalcSpopupMenuBuilder builder) {
		super(builder, 164);
	}
}
