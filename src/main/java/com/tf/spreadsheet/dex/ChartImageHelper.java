package com.tf.spreadsheet.dex;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * Draws a chart as a picture, for a document that keeps the chart only as a picture. The
 * renderer that implements it is looked up by name where it is used (it hands out its instance
 * through a static getInstance()), so code that has no renderer still loads.
 */
public interface ChartImageHelper {

	/**
	 * The chart, its data read from the sheet, drawn at the size in pixels: the bytes of the
	 * picture file, or null when no picture was made.
	 */
	byte[] makeByteArrayOfChartImage(ActiveCellEdit chartDoc, SpreadsheetSheet sheet, int width, int height);
}
