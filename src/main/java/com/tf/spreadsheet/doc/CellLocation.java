/*
 * A plain mutable pair with no checks; the empty constructor leaves it at row 0, column 0.
 */
package com.tf.spreadsheet.doc;

/**
 * A single cell by row and column, used to look ranges up: a range matches a location that is
 * its top-left cell, and matches it in any way when it contains it.
 */
public class CellLocation {

	public int row;
	public int col;

	public CellLocation() {
	}

	public CellLocation(int _row, int _col) {
		row = _row;
		col = _col;
	}
}
