/*
 * Holds a shape's text: body properties, list style, and paragraphs kept in addP order.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * txBody: a shape's text: its body properties, list style and paragraphs.
 */
public class DrawingMLCTTextBody {
	public DrawingMLCTTextBodyProperties bodyPr;
	public DrawingMLCTTextListStyle lstStyle;
	/**
	 * Created once and never replaced; adding a paragraph while iterating makes that iterator fail
	 * on its next step.
	 */
	private final ArrayList paragraphs = new ArrayList();

	public void addP(DrawingMLCTTextParagraph paragraph) {
		paragraphs.add(paragraph);
	}

	public Iterator getParagraphs() {
		return paragraphs.iterator();
	}
}
