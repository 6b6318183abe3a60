package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the shape line dash depth on its back button.
 */
final class ShapeLineDashListener extends DepthBackListener {

	ShapeLineDashListener(CalcSpopupMenuBuilder builder) {
		super(builder, 158);
	}
}
