/*
 * Plain holder that the engine fills with the hyperlink at the caret, read through a few accessors
 * and a validity check.
 */
package com.tf.ni;

/**
 * The hyperlink at the caret or selection, as the engine gives it: type 0 when there is none,
 * its target in data and its shown text.
 */
public class HyperlinkInfo {

	public int type;

	public String data;

	public String text;

	/** One hyperlink alone is selected. */
	public boolean single;

	/** The selection holds more than the link's result text. */
	public boolean resultComplex;

	public boolean isSingle() {
		return single;
	}

	public boolean isResultComplex() {
		return resultComplex;
	}

	/** There is a link and it has a target. */
	public boolean isValid() {
		// data is trimmed before its length is checked, so a whitespace-only target counts as
		// none; a null data or a type of 0 also gives false.
		return type != 0 && data != null && data.trim().length() > 0;
	}
}
