/*
 * Wraps an AnchorBounds as the drawing library's shape bounds, and adds static helpers that turn
 * cell positions with fractional offsets into zoomed pixel distances and back. getX and
 * getColumnAt are inverses of each other, as are getY and getRowAt; each walks the sheet's sizes
 * from a start column or row.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.ShapeBounds;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * The bounds of a shape on a sheet, held as its cell anchor.
 */
public class CellBounds2 implements ShapeBounds {

	public AnchorBounds anchor;

	public CellBounds2(AnchorBounds _anchor) {
		anchor = _anchor;
	}

	public Object clone() {
		// Copies the anchor, so the clone's corners can change without moving the original's.
		return new CellBounds2(anchor.copy());
	}

	/**
	 * Whether the other bounds is a cell anchor lying wholly inside this one (corners compared
	 * as AnchorBounds.toPosition places them); two anchors containing each other are the same.
	 */
	public boolean contains(ShapeBounds _bounds) {
		if (!(_bounds instanceof CellBounds2)) {
			return false;
		}
		AnchorBounds a = anchor, b = ((CellBounds2) _bounds).anchor;
		// Edges that touch count as inside, because the tests use <= and >=.
		return AnchorBounds.toPosition(a.firstRow, a.firstRowOffset, true) <= AnchorBounds.toPosition(b.firstRow, b.firstRowOffset, true)
				&& AnchorBounds.toPosition(a.firstCol, a.firstColOffset, false) <= AnchorBounds.toPosition(b.firstCol, b.firstColOffset, false)
				&& AnchorBounds.toPosition(a.lastRow, a.lastRowOffset, true) >= AnchorBounds.toPosition(b.lastRow, b.lastRowOffset, true)
				&& AnchorBounds.toPosition(a.lastCol, a.lastColOffset, false) >= AnchorBounds.toPosition(b.lastCol, b.lastColOffset, false);
	}

	/**
	 * The distance in pixels, at the zoom, from the left edge of column start to the point
	 * offset (in 1024ths of the column's width) into column col.
	 */
	public static int getX(int _start, int _col, int _offset, SpreadsheetSheet _sheet, float _zoom) {
		// Example: columns 64 pixels wide, start 0, col 2, offset 512, zoom 1 give 64 + 64 + 64 *
		// 512 / 1024 = 160.
		float x = 0;
		for (int c = _start; c < _col; c++) {
			x += _sheet.getColumnWidth(c);
		}
		x += _sheet.getColumnWidth(_col) * _offset / 1024f;
		return Math.round(x * _zoom);
	}

	/**
	 * The distance in pixels, at the zoom, from the top edge of row start to the point offset
	 * (in 256ths of the row's height) into row row. Row heights are in twips, 15 to a pixel.
	 */
	public static int getY(int _start, int _row, int _offset, SpreadsheetSheet _sheet, float _zoom) {
		// Example: rows of 300 twips, start 0, row 1, offset 128, zoom 2 give (300 + 150) / 15 * 2
		// = 60 pixels.
		float y = 0;
		for (int r = _start; r < _row; r++) {
			y += _sheet.getRowHeight(r);
		}
		y += _sheet.getRowHeight(_row) * _offset / 256f;
		return Math.round(y / 15f * _zoom);
	}

	/**
	 * The column x pixels (at the zoom) right of the left edge of column start holds, into
	 * _cell[0], and how far into it, in 1024ths of its width, into _cell[1]: getX's inverse.
	 */
	public static void getColumnAt(SpreadsheetSheet _sheet, float _zoom, int _start, int _x, int[] _cell) {
		// Removes the zoom first and then subtracts whole widths: with 64-pixel columns, start 0,
		// x 160 and zoom 1, it leaves 32 in column 2, which gives offset 512.
		float x = _x / _zoom;
		int c = _start;
		float width = _sheet.getColumnWidth(c);
		// A negative width ends the walk at that column; zero-width columns are stepped over.
		while (x >= width && width >= 0) {
			x -= width;
			width = _sheet.getColumnWidth(++c);
		}
		_cell[0] = c;
		// Clamped to the 0 to 1023 range of offsets; a zero-width column gets offset 0 rather than
		// a division by zero.
		_cell[1] = width > 0 ? Math.min(1023, (int) (x * 1024 / width)) : 0;
	}

	/**
	 * The row y pixels (at the zoom) below the top edge of row start holds, into _cell[0], and
	 * how far into it, in 256ths of its height, into _cell[1]: getY's inverse.
	 */
	public static void getRowAt(SpreadsheetSheet _sheet, float _zoom, int _start, int _y, int[] _cell) {
		// Turns pixels back into twips, 15 to a pixel, before walking the row heights, matching
		// getY's division.
		float y = _y / _zoom * 15f;
		int r = _start;
		float height = _sheet.getRowHeight(r);
		while (y >= height && height >= 0) {
			y -= height;
			height = _sheet.getRowHeight(++r);
		}
		_cell[0] = r;
		_cell[1] = height > 0 ? Math.min(255, (int) (y * 256 / height)) : 0;
	}
}
