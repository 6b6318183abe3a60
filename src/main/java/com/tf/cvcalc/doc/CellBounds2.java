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
		return new CellBounds2(anchor.copy());
	}

	/**
	 * The distance in pixels, at the zoom, from the left edge of column start to the point
	 * offset (in 1024ths of the column's width) into column col.
	 */
	public static int getX(int _start, int _col, int _offset, SpreadsheetSheet _sheet, float _zoom) {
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
		float y = 0;
		for (int r = _start; r < _row; r++) {
			y += _sheet.getRowHeight(r);
		}
		y += _sheet.getRowHeight(_row) * _offset / 256f;
		return Math.round(y / 15f * _zoom);
	}
}
