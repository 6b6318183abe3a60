/*
 * One callback for each cell read, with its position, value and cell format index.
 */
package com.tf.spreadsheet.doc;

/**
 * Where a reader puts the cells it reads: a value (Number, String, Boolean, ErrorCodes; null
 * for a blank cell) with its cell format.
 */
public interface CellSink {

	void setCell(int row, int col, Object value, int xfIndex);
}
