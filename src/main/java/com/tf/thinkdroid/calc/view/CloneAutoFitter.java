/*
 * Fits column widths to cell text by overriding three steps of ColumnWidthCalculator. Widths are
 * kept in a clone of the sheet's column model, and each cell's needed width is measured from its
 * shown text and format. The per-column step writes a width back only where it differs from the
 * one in layout, and then sets changed. Wrapping, empty and blank cells give 0, as do merged cells
 * unless useMergedCell is set.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.common.awt.AwtUtils;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Widens columns to the text of their cells. The widths are worked out on a copy of the sheet's
 * column settings and put into the sheet's own where they differ; changed tells whether any did.
 * A cell whose text wraps leaves its column alone; a merged cell counts only when useMergedCell is
 * set, its text then having the other columns of the merged range beside it.
 */
public final class CloneAutoFitter extends ColumnWidthCalculator {

	/** Whether a column of the sheet got another width. */
	public boolean changed;

	private final boolean useMergedCell;

	public CloneAutoFitter(Workbook2 document, boolean useMergedCell) {
		super(document);
		this.useMergedCell = useMergedCell;
	}

	@Override
	protected ColumnModel createColumnWidths(SheetModel sheet) {
		// The clone is the working copy the widths are computed into; writes to the sheet go
		// through layout in setRowHeight.
		return (ColumnModel) sheet.getColumnModel().clone();
	}

	/**
	 * The width in the model's pixels (96 to the inch) that the cell's shown text needs, with the
	 * cell's padding; 0 for a cell that does not widen its column.
	 */
	@Override
	protected int computeCellWidth(int rowIndex, int columnIndex) {
		CVCell cell = sheet.getCell(rowIndex, columnIndex);
		if (cell == null || cell.isEmpty() || cell.isBlank()) {
			return 0;
		}
		CellFormat format = sheet.getCellFormat(rowIndex, columnIndex);
		if (format.isWrapText()) {
			return 0;
		}
		int beside = 0;
		CellRange merged = sheet.mergedCells.getAt(rowIndex, columnIndex);
		if (merged != null) {
			// Only the merged range's top-left cell is measured, so each range counts once and its
			// other cells give 0.
			if (!useMergedCell || merged.firstRow != rowIndex || merged.firstCol != columnIndex) {
				return 0;
			}
			for (int col = merged.firstCol + 1; col <= merged.lastCol; col++) {
				beside += getColumnWidth(col);
			}
		}
		String text = sheet.getCellText(rowIndex, columnIndex);
		if (text.length() == 0) {
			return 0;
		}
		float pixels = measureText(text.toCharArray(), format) + cellPadding;
		// Converts screen pixels to the model's 96 per inch: 200 pixels at 160 dpi give round(200
		// * 96 / 160) = 120.
		int width = Math.round(pixels * 96F / AwtUtils.getScreenDpi());
		// Columns to the right of a merged cell already hold part of its text. Needing 120 beside
		// two 40-wide columns leaves 40, and text that already fits gives 0.
		return Math.max(0, width - beside);
	}

	/**
	 * Puts the width worked out for the column (the base class names it a row) into the sheet.
	 */
	@Override
	protected void setRowHeight(int column) {
		int width = getColumnWidth(column);
		if (width != layout.getColumnWidth(column)) {
			layout.setColumnWidth(column, column, width);
			changed = true;
		}
	}
}
