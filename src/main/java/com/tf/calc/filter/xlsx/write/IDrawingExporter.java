package com.tf.calc.filter.xlsx.write;

import java.util.List;

/**
 * A part that holds (or has children holding) drawing parts, numbered across the package.
 */
public interface IDrawingExporter {

	/** Adds the drawing parts under this part to the list. */
	void findDrawingExporter(List list);
}
