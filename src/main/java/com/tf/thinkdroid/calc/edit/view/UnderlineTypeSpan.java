/*
 * An immutable holder of a run's underline byte and effect byte, together with the view showing
 * the text. None of it is drawn here; the values are kept so the edited text's format can be read
 * back.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.view.View;

/**
 * Marks an underlined run of shape text with the font's underline type (single, double ...),
 * which the plain underline drawn beside it does not keep, and the font's other effects.
 */
public final class UnderlineTypeSpan {
	/** The view whose text the run is in. */
	final View view;
	public final byte underline;
	/**
	 * The run font's underline and effects as the font keeps them (its attributes: the underline
	 * type, shadow 0x04, outline 0x08), which no Android span shows.
	 */
	public final byte effect;

	public UnderlineTypeSpan(View view, byte underline, byte effect) {
		this.view = view;
		this.underline = underline;
		this.effect = effect;
	}
}
