/*
 * Runs auto fill on the active sheet's selection, using a seed block at its top-left corner that
 * is filled out to the selection's bottom-right corner. The first row and first column of the
 * selection are scanned for cells that break a plain fill: array formulas, merged cells and, in
 * the first column, rows that do not exist. The seed shrinks to stop before the first break, along
 * whichever direction has more breaks. Without breaks it is the first row or first column,
 * whichever lies along the longer side. After the fill the popup controller and the undo/redo
 * state are refreshed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorControllerHub;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class AutoFillAction extends EditorAction {

	public AutoFillAction(TFActivity host, int actionId) {
		super(host, actionId);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		CalcEditorActivity activity = getEditorActivity();
		CalcSheet sheetModel = (CalcSheet) activity.getBook().getActiveSheet();
		SelectionRange sr = sheetModel.getSelection();
		CellRange selection = sr.toCellRange();

		if (selection == null) {
			return;
		}

		EditorControllerHub etp = activity.getSheetTouchHandler();
		// The protection check runs before any scanning, so a locked selection on a protected
		// sheet only shows the toast and changes nothing.
		if (etp != null && etp.isProtected() && sheetModel.protection.isLocked(selection)) {
			String message = activity.getString(R.string.calc_msg_protected_alert_toast_message);
			activity.showToastMessage(message);
			return;
		}

		int rowEnd = selection.lastRow;
		int colEnd = selection.lastCol;
		int rowStart = selection.firstRow;
		int colStart = selection.firstCol;
		// These copies equal the last row and last column, so both scans run up to and including
		// the selection's far edge.
		int rowStartCache = rowEnd;
		int colStartCache = colEnd;
		// changeRow and changeCol keep the first break found in each scan, and -1 means none was
		// found; the counters tally every break.
		int changeRow = -1;
		int changeCol = -1;
		int countChange = 0;
		int countColChange = 0;
		RowInfo r = null;

		// A missing first row has no cells; only merged cells are counted for it.
		r = sheetModel.getRow(rowStart);

		// count array formula or merged cells in the first row
		for (int i = colStart + 1; i <= colStartCache; i++) {
			CVCell cell = r == null ? null : r.getCell(i);

			// Because && binds tighter than ||, the merged-cell test runs even when the cell is
			// null.
			if (cell != null && cell.isArrayFormula() || sheetModel.isMergedCell(rowStart, i)) {
				countColChange++;

				if (changeCol == -1) {
					changeCol = i;
				}
			}
		}

		// count missing rows and array formula or merged cells in the first column
		for (int i = rowStart + 1; i <= rowStartCache; i++) {
			r = sheetModel.getRow(i);

			// A missing row counts as a break, while a missing first row in the other scan counts
			// only merged cells.
			if (r == null) {
				countChange++;

				if (changeRow == -1) {
					changeRow = i;
				}
			} else {
				CVCell cell = r.getCell(colStart);

				if (cell != null && cell.isArrayFormula() || sheetModel.isMergedCell(i, colStart)) {
					countChange++;

					if (changeRow == -1) {
						changeRow = i;
					}
				}
			}
		}

		SelectionRange toRange = null;
		// With no breaks, a 2-row by 5-column selection is wider than tall, so its seed is the
		// first row: columns colStart to colEnd on rowStart.
		if ((countColChange == 0 && countChange == 0)) {
			if (selection.getWidth() > selection.getHeight()) {
				toRange = new SelectionRange(new CellRange(rowStart, colStart, rowStart, colEnd));
			} else {
				toRange = new SelectionRange(new CellRange(rowStart, colStart, rowEnd, colStart));
			}
		} else if (countChange >= countColChange) {
			if (changeRow == -1) {
				toRange = new SelectionRange(new CellRange(rowStart, colStart, rowStart, colEnd));
			} else {
				toRange = new SelectionRange(new CellRange(rowStart, colStart, changeRow - 1, colEnd));
			}
		} else {
			// This branch tests changeRow, not changeCol; when no row break was recorded, the seed
			// is the whole first column.
			if (changeRow == -1) {
				toRange = new SelectionRange(new CellRange(rowStart, colStart, rowEnd, colStart));
			} else {
				// The seed ends at the column before the first array formula or merged cell in the first row.
				toRange = new SelectionRange(new CellRange(rowStart, colStart, rowEnd, changeCol - 1));
			}
		}
		// The target is passed as its bottom-right corner, and the column is narrowed to short.
		CellEditActions.autoFillRange(rowEnd, (short) colEnd, toRange, activity);
		activity.getEditorUiManager().spopupController.refresh();
		AutoFillHelper.updateUndoRedo(activity);
	}
}
