/*
 * Scans a sheet's rows from the first row down, taking the cells of each row in the order the row
 * hands them out. Between calls it keeps the current row and the last matched column, so each
 * hasNext resumes right after the cell it last returned. The mask is a byte, so it can hold only
 * the bits of the value kinds.
 */
package com.tf.spreadsheet.doc;

import com.tf.cvcalc.doc.RowInfo;

import java.util.Map;

/**
 * Goes through the cells of a range of a sheet, row by row and left to right, stopping at those
 * whose kind the mask holds: bit 1 << (kind + 1) for the kind of the value the cell shows
 * (CVCell.getValueType: 2 blank, 4 number, 8 text, 16 boolean, 32 error). Each hasNext moves to
 * the next such cell; current and getRow tell where it is.
 */
public class CellIterator {

	/** The cell the iterator stands on. */
	public static final class Position {
		public int column;
		CVCell cell;

		public CVCell getCell() {
			return cell;
		}
	}

	private final SpreadsheetSheet sheet;
	private final byte mask;
	private final int lastRow;
	private final int firstCol;
	private final int lastCol;
	private int row;
	private int col;
	public final Position current = new Position();

	public CellIterator(SpreadsheetSheet _sheet, byte _mask, int _firstRow, int _firstCol, int _lastRow, int _lastCol) {
		sheet = _sheet;
		mask = _mask;
		lastRow = _lastRow;
		firstCol = _firstCol;
		lastCol = _lastCol;
		row = _firstRow;
		// Starts one column before the range, so a cell in the first column can match.
		col = _firstCol - 1;
	}

	/**
	 * Moves to the next cell of a kind the mask holds; false when there is none left.
	 */
	public boolean hasNext() {
		// A negative first row ends the scan at once.
		while (row <= lastRow && row >= 0) {
			RowInfo r = sheet.getRow(row);
			if (r != null) {
				for (Map.Entry<Integer, CVCell> e : r.cells()) {
					int c = e.getKey().intValue();
					if (c > col && c <= lastCol && c >= firstCol
							&& (mask & (1 << (e.getValue().getValueType() + 1))) != 0) {
						col = c;
						current.column = c;
						current.cell = e.getValue();
						return true;
					}
				}
			}
			// A missing row, or one with no further match, moves the scan to the next row at the
			// range's first column.
			row++;
			col = firstCol - 1;
		}
		return false;
	}

	public int getRow() {
		return row;
	}
}
