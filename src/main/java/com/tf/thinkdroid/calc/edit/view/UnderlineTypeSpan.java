package com.tf.thinkdroid.calc.edit.view;

import android.view.View;

/**
 * Marks an underlined run of shape text with the font's underline type (single, double ...),
 * which the plain underline drawn beside it does not keep.
 */
public final class UnderlineTypeSpan {
	/** The view whose text the run is in. */
	final View view;
	public final byte underline;

	public UnderlineTypeSpan(View view, byte underline) {
		this.view = view;
		this.underline = underline;
	}
}
