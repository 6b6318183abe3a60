package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.Map;

/**
 * What the cells of the active sheet's selection have in common: their number format, cell
 * style and super/subscript. The active cell and the cells the sheet holds in the selection are
 * read (cells it doesn't hold have the active cell's neighbours' defaults and don't count).
 */
public final class SelectionHelper {

	/** the number format index all the cells have, -1 when they differ */
	public short commonFormat = -1;

	/** the cell style index (the format's parent style) all the cells have, -1 when they differ */
	public int styleIndex = -1;

	/** 1 when all the cells are superscript, 0 when none is, 2 when some are */
	public int superscriptState;

	/** 1 when all the cells are subscript, 0 when none is, 2 when some are */
	public int subscriptState;

	/** how the cells wrap their text: 1 when all wrap, 0 when none does, 2 when some do */
	public int selectionType;

	private final com.tf.spreadsheet.doc.Workbook2 book;
	private boolean first;

	public SelectionHelper(com.tf.spreadsheet.doc.Workbook2 book) {
		this.book = book;
	}

	/**
	 * Reads the active sheet's selection.
	 */
	public void collect() {
		SheetModel sheet = (SheetModel) book.getActiveSheet();
		commonFormat = -1;
		styleIndex = -1;
		superscriptState = 0;
		subscriptState = 0;
		selectionType = 0;
		first = true;
		if (sheet == null) {
			return;
		}
		SelectionRange selection = sheet.getSelection();
		int activeRow = selection.getActiveRow();
		int activeCol = selection.getActiveCol();
		add(sheet, sheet.getCell(activeRow, activeCol));
		CellRange[] ranges = selection.getRanges();
		for (RowInfo row : sheet.rows()) {
			int r = row.getRow();
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				int c = e.getKey().intValue();
				if (r == activeRow && c == activeCol) {
					continue;
				}
				for (CellRange range : ranges) {
					if (range.contains(r, c)) {
						add(sheet, e.getValue());
						break;
					}
				}
			}
		}
	}

	private void add(SheetModel sheet, CVCell cell) {
		int xf = cell == null ? 0 : cell.getXfIndex();
		CellFormat format = sheet.getCellFormatByIndex(xf);
		short numberFormat = (short) book.getNumberFormatIndex(xf);
		CellFont font = sheet.getFont(format);
		int superscript = font.isSuperscript() ? 1 : 0;
		int subscript = font.isSubscript() ? 1 : 0;
		int wrap = format.isWrapText() ? 1 : 0;
		if (first) {
			selectionType = wrap;
			commonFormat = numberFormat;
			styleIndex = format.parentStyle;
			superscriptState = superscript;
			subscriptState = subscript;
			first = false;
			return;
		}
		if (commonFormat != numberFormat) {
			commonFormat = -1;
		}
		if (styleIndex != format.parentStyle) {
			styleIndex = -1;
		}
		if (superscriptState != superscript) {
			superscriptState = 2;
		}
		if (subscriptState != subscript) {
			subscriptState = 2;
		}
		if (selectionType != wrap) {
			selectionType = 2;
		}
	}
}
