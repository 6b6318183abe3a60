/*
 * Records one hit: the text document, the slide id, the shape id, and the start and end offsets of
 * the match in that text.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * A place where the searched text was found: the text of a shape (location), the slide (by id)
 * and shape holding it, and the found range.
 */
public class TextMatch {
	public final DefaultStyledDocument location;
	/** Id of the slide. */
	public final int slide;
	/**
	 * The only field that is not final, so the shape id can be set again after the match is made.
	 */
	public long shapeId;
	public final int start;
	public final int end;

	public TextMatch(DefaultStyledDocument location, int slide, long shapeId, int start, int end) {
		this.location = location;
		this.slide = slide;
		this.shapeId = shapeId;
		this.start = start;
		this.end = end;
	}
}
