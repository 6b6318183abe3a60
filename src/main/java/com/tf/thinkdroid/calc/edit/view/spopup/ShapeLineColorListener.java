package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the shape line colour depth on its back button.
 */
final class ShapeLineColorListener extends DepthBackListener {

	ShapeLineColorListener(CalcSpopupMenuBuilder builder) {
		super(builder, 155);
	}
}
