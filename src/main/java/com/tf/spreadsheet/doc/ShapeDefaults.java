package com.tf.spreadsheet.doc;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;

/**
 * What a shape put on a sheet starts from: the drawing's default fill and line, held on a shape
 * so that they can be copied onto another shape (putAllFrom) over the formats it had.
 */
public final class ShapeDefaults {

	private final IShape defaultFormat;

	ShapeDefaults() {
		DefaultShape shape = new DefaultShape();
		shape.setFillFormat(new FillFormat());
		shape.setLineFormat(new LineFormat());
		defaultFormat = shape;
	}

	/**
	 * The shape holding the default formats (only they are defined on it); copy it before
	 * changing it.
	 */
	public IShape getDefaultFormat() {
		return defaultFormat;
	}
}
