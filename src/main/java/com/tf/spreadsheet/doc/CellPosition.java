/*
 * Adds first and last sheet indexes to a range, so one object names a block on one sheet or across
 * several. The single-sheet constructor and setSheetName set both indexes to the same value.
 * Copying, equality and hashing take the sheets into account, while toRange drops them.
 */
package com.tf.spreadsheet.doc;

/**
 * A range together with the sheets it stands on (first to last sheet, both inclusive): a
 * reference into one sheet or across several.
 */
public class CellPosition extends CellRange {

	public int firstSheet;
	public int lastSheet;

	public CellPosition() {
	}

	public CellPosition(int _sheet, int _startRow, int _startCol, int _endRow, int _endCol) {
		super(_startRow, _startCol, _endRow, _endCol);
		firstSheet = _sheet;
		lastSheet = _sheet;
	}

	public final int getSheet() {
		return firstSheet;
	}

	/**
	 * Sets both first and last sheet to the same index, so the position afterwards names one
	 * sheet.
	 */
	public final void setSheetName(int _sheet) {
		firstSheet = _sheet;
		lastSheet = _sheet;
	}

	public final void setRange(int _startRow, int _startCol, int _endRow, int _endCol) {
		setBounds(_startRow, _startCol, _endRow, _endCol);
	}

	/**
	 * The sheets are dropped; only the bounds remain.
	 */
	public final CellRange toRange() {
		return new CellRange(firstRow, firstCol, lastRow, lastCol);
	}

	@Override
	public CellRange copy() {
		// Overrides copy, so union and clone on a position keep its sheets.
		CellPosition p = new CellPosition();
		p.setBounds(this);
		p.firstSheet = firstSheet;
		p.lastSheet = lastSheet;
		return p;
	}

	@Override
	public boolean equals(Object _obj) {
		if (_obj instanceof CellPosition) {
			CellPosition p = (CellPosition) _obj;
			// Sheets and bounds must all agree; compared with a plain range, only the bounds
			// count.
			return p.firstSheet == firstSheet && p.lastSheet == lastSheet && coincides(p);
		}
		return super.equals(_obj);
	}

	@Override
	public int hashCode() {
		// Only the first sheet is mixed in, so positions that differ only in the last sheet get
		// the same hash.
		return super.hashCode() * 31 + firstSheet;
	}
}
