/*
 * A back-only listener for the depth whose id the builder's table holds at slot 167.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

/**
 * Closes the image style depth on its back button.
 */
final class ImageStyleListener extends DepthBackListener {

	ImageStyleListener(CalcSpopupMenuBuilder builder) {
		super(builder, 167);
	}
}
