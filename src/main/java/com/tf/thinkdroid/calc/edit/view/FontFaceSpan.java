/*
 * An immutable holder of a font name and a character set, both fixed at construction. It has no
 * drawing code and only carries data on a text run.
 */
package com.tf.thinkdroid.calc.edit.view;

/**
 * Marks a run of shape text with its font's name and character set, so that the edited text's
 * format can be read back.
 */
public final class FontFaceSpan {
	public final String fontName;
	public final int charSet;

	public FontFaceSpan(String fontName, int charSet) {
		this.fontName = fontName;
		this.charSet = charSet;
	}
}
