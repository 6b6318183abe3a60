package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;

/**
 * What writes the VML of a sheet's shapes (the html export): where the pictures the shapes show
 * are written, as the src the VML names them by.
 */
public interface CalcVmlExportClient {

	/** The src of the picture of the book's blip store at the index. */
	String getVMLImageSrc(int blipIndex);

	/** The src of the shape drawn as a picture. */
	String getVMLImageSrc(IShape shape);
}
