package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the shape line width depth on its back button.
 */
final class ShapeLineWidthListener extends DepthBackListener {

	ShapeLineWidthListener(CalcSpopupMenuBuilder builder) {
		super(builder, 152);
	}
}
