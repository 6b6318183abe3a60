/*
 * An immutable run with an exclusive end, so 4..8 covers four characters. LayoutElement fills the
 * attributes with the document's attribute set for the run.
 */
package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.TextAttributeSet;

/**
 * A run of one line's text that carries one set of character attributes. start and end are
 * offsets relative to the start of the paragraph box that holds the line.
 */
public final class SpanRange {

	public final int start;

	public final int end;

	public final TextAttributeSet attributes;

	public SpanRange(int start, int end, TextAttributeSet attributes) {
		this.start = start;
		this.end = end;
		this.attributes = attributes;
	}
}
