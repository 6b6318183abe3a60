/*
 * Carries the import context and one body-properties object created with the writer, so every step
 * that fills it edits the same instance.
 */
package com.tf.common.odfxml.drawing.im.stub;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

/**
 * The text body of a shape being imported: its body properties (insets, anchor, wrap, direction),
 * which the frame's style fills and the shape's text format then takes.
 */
public final class TextBodyWriter {
	public final DrawingMLImportContext importContext;
	public final DrawingMLCTTextBodyProperties bodyProperties = new DrawingMLCTTextBodyProperties();

	public TextBodyWriter(DrawingMLImportContext importContext) {
		this.importContext = importContext;
	}

	/** "1" and "true" are true, any other value false; null gives null. */
	public static Boolean toBoolean(String value) {
		// The test is case-sensitive, so "TRUE", "yes" and "0" all give false.
		return value == null ? null : Boolean.valueOf(value.equals("1") || value.equals("true"));
	}
}
