package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.Map;

/**
 * Reads what the cells of a selection of the book's active sheet have in common, for the format
 * commands that keep or toggle it.
 */
public class SelectionHelper {

	/** every cell of the selection has it */
	public static final int ALL = 1;
	/** no cell of the selection has it */
	public static final int NONE = 0;
	/** some cells have it, others not */
	public static final int MIXED = 2;

	private final Workbook2 book;

	/** the indent of the selection's active cell, which a cell style change keeps */
	public int styleIndex;

	/** whether the selection's text is superscript: ALL, NONE or MIXED */
	public int superscriptState;

	/** whether the selection's text is subscript: ALL, NONE or MIXED */
	public int subscriptState;

	public SelectionHelper(Workbook2 _book) {
		book = _book;
	}

	/**
	 * Reads the selection of the book's active sheet.
	 */
	public final void readCurrentSelection() {
		readSelection(book.getActiveSheet().getSelection());
	}

	/**
	 * Reads the cells of the selection on the book's active sheet; cells the sheet does not hold
	 * count with the default format.
	 */
	public final void readSelection(SelectionRange _selection) {
		SheetModel sheet = (SheetModel) book.getActiveSheet();
		CellFormat active = sheet.getCellFormat(_selection.getActiveRow(), _selection.getActiveCol());
		styleIndex = active.getIndent();
		int superscript = 0;
		int subscript = 0;
		long read = 0;
		long total = 0;
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			CellRange range = _selection.getRange(i);
			total += (long) range.getRowCount() * range.getColumnCount();
			for (RowInfo row : sheet.rows()) {
				if (row.getRow() < range.firstRow || row.getRow() > range.lastRow) {
					continue;
				}
				for (Map.Entry<Integer, CVCell> e : row.cells()) {
					int col = e.getKey().intValue();
					if (col < range.firstCol || col > range.lastCol) {
						continue;
					}
					CellFont font = sheet.getFont(sheet.getCellFormatByIndex(e.getValue().getStyleIndex()));
					superscript += font.isSuperscript() ? 1 : 0;
					subscript += font.isSubscript() ? 1 : 0;
					read++;
				}
			}
		}
		if (read < total) {
			CellFont font = sheet.getFont(sheet.getCellFormatByIndex(0));
			superscript += font.isSuperscript() ? 1 : 0;
			subscript += font.isSubscript() ? 1 : 0;
			read++;
		}
		superscriptState = state(superscript, read);
		subscriptState = state(subscript, read);
	}

	private static int state(int _count, long _of) {
		return _count == 0 ? NONE : (_count == _of ? ALL : MIXED);
	}
}
