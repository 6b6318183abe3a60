package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the shape fill colour depth on its back button.
 */
final class ShapeFillColorListener extends DepthBackListener {

	ShapeFillColorListener(CalcSpopupMenuBuilder builder) {
		super(builder, 149);
	}
}
