/*
 * Holds a single paint that setPaint replaces and measure reads, so setPaint must come before the
 * first measure call.
 */
package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

/**
 * Measures the width texts take in the paint last set (its font, size and style).
 */
public final class TextMeasurer {
	private Paint paint;

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/**
	 * The width the text takes in the paint, in pixels.
	 */
	public float measure(String text) {
		return paint.measureText(text);
	}
}
