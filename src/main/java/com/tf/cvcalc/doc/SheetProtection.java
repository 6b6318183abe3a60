/*
 * Keeps one sheet's protection state: an on/off switch, the flags for allowed actions and the
 * password's hash. getRangeAt and isLocked read the owning SheetModel's merged cells, rows and
 * cell formats to decide whether a cell or a range counts as locked.
 */
package com.tf.cvcalc.doc;

/**
 * The protection of a sheet's contents: while it is on, locked cells cannot be changed.
 */
public class SheetProtection {

	private final SheetModel sheet;

	private boolean protectedContents;

	/**
	 * What users may still do while the sheet is protected, as flags: 1024 selects locked cells,
	 * 16384 unlocked ones (both allowed unless the file says otherwise), 16 formats rows, ...
	 */
	public int options = 1024 | 16384;

	/** the password's hash as decimal text (PasswordHasher), null when none was set */
	public String passwordHash;

	/** whether a password was given, so that removing the protection asks for it */
	public boolean hasPassword;

	/**
	 * Which cells can be selected under protection, as the editor works it out from the options:
	 * 0 any cell, 1 only unlocked ones (the active cell is one), -4142 none.
	 */
	public int enableSelection;

	public SheetProtection(SheetModel _sheet) {
		sheet = _sheet;
	}

	/**
	 * True only when every bit of _option is set. With the default options isAllowed(1024) holds,
	 * but isAllowed(1024 | 16) does not.
	 */
	public final boolean isAllowed(int _option) {
		return (options & _option) == _option;
	}

	/**
	 * Sets the password's hash, or clears it with null; _hasPassword tells whether one was given
	 * (an empty password is kept as the hash of "" without it).
	 */
	public final void setPassword(String _hash, boolean _hasPassword) {
		passwordHash = _hash;
		hasPassword = _hasPassword;
	}

	public final boolean isProtected() {
		return protectedContents;
	}

	public final void setProtected(boolean _protected) {
		protectedContents = _protected;
	}

	/**
	 * The range the cell stands in, as protection weighs it: its merged range, else the cell
	 * alone.
	 */
	public final com.tf.spreadsheet.doc.CellRange getRangeAt(int _row, int _col) {
		// A cell inside a merged area is judged by the whole area, so a lock anywhere in that area
		// counts for the cell.
		com.tf.spreadsheet.doc.CellRange merged = sheet.mergedCells.getAt(_row, _col);
		return merged != null ? merged : new com.tf.spreadsheet.doc.CellRange(_row, _col, _row, _col);
	}

	/**
	 * Whether a cell of the range is locked (its format's lock flag), so that the protection
	 * keeps it from being changed; a cell the sheet does not hold has the default format.
	 */
	public final boolean isLocked(com.tf.spreadsheet.doc.CellRange _range) {
		// Counts the cells of the range that the sheet actually holds, so that afterwards it can
		// tell whether some cells fall back to the default format.
		long held = 0;
		for (RowInfo row : sheet.rows()) {
			if (row.getRow() < _range.firstRow || row.getRow() > _range.lastRow) {
				continue;
			}
			for (java.util.Map.Entry<Integer, com.tf.spreadsheet.doc.CVCell> e : row.cells()) {
				int col = e.getKey().intValue();
				if (col >= _range.firstCol && col <= _range.lastCol) {
					held++;
					if (sheet.getCellFormatByIndex(e.getValue().getXfIndex()).isHiddenLocked()) {
						return true;
					}
				}
			}
		}
		// Long arithmetic keeps large ranges from overflowing int. Example: 2 rows by 3 columns
		// with 4 held, unlocked cells gives held 4 < 6, so the format at index 0 decides.
		long cells = (long) _range.getRowCount() * _range.getColumnCount();
		return held < cells && sheet.getCellFormatByIndex(0).isHiddenLocked();
	}
}
