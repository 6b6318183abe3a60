/*
 * Pastes cell formatting off the UI thread behind a progress dialog that onPreExecute shows and
 * onPostExecute cancels. The first selected range is the destination; a single-cell destination is
 * grown to the size of the clip's first source range. CellEditActions.pasteRepeatedRange repeats
 * the source formats over that area, recorded as one GeneralCEdit undo entry, and the sheet
 * selection ends on the destination's top-left cell.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.DocResources;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.AutoFitUtils;

public final class PasteFormatTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Set in onPreExecute, which AsyncTask runs before doInBackground, so runPasteFormat can read
	 * it.
	 */
	private CalcEditorActivity activity;
 	final PasteFormatAction owner;
	private ProgressDialog progressDialog;
	

	protected PasteFormatTask(PasteFormatAction in_editAction) {
		owner = in_editAction;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final Boolean doInBackground(Void... params) {
		return runPasteFormat();
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onPostExecute(Boolean result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void onPreExecute() {
		activity = owner.getEditorActivity();
		
		if(progressDialog == null) {
			progressDialog = AutoFitUtils.createProgressDialog(activity, progressDialog);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Any exception gives false. A missing clip, or one with another origin, returns true without
	 * changing anything, and so does a merged-cell conflict after its toast.
	 */
	private Boolean runPasteFormat() {
		try {
			CalcDocument book = (CalcDocument) activity.getBook();
			CalcSheet sheet = (CalcSheet) book.getActiveSheet();
			SelectionRange selection = sheet.getSelection();

			CellRange[] sourceRanges;
			ClipData2 source = ClipHolder.instance;

			CellRange[] destinationRanges = selection.getRanges();
			
			if(source != null && source.origin == 2) {
				// MAIN AIM: REPEAT operation onto entire destination range
				sourceRanges = (CellRange[]) source.getAttribute(2130706435);
				SheetModel sourceSheetModel = (SheetModel) source.getAttribute(2130706434);
	
				int sourceFirstRow = sourceRanges[0].firstRow;
				int sourceLastRow = sourceRanges[0].lastRow;
				int sourceFirstColumn = sourceRanges[0].firstCol;
				int sourceLastColumn = sourceRanges[0].lastCol;
	
				CellRange destinationRange = destinationRanges[0];
	
				int destinationFirstRow = destinationRanges[0].firstRow;
				int destinationLastRow = destinationRange.lastRow;
				int destinationFirstColumn = destinationRanges[0].firstCol;
				int destinationLastColumn = destinationRange.lastCol;
	
				EditorBookView view = activity.getEditorBookViewForEdit();
	
				// Example: source rows 3–5 and columns 1–2 with a single destination cell at row
				// 10, column 4 give destination rows 10–12 and columns 4–5.
				if (destinationRanges[0].isSingleCell()) {
					destinationLastRow += sourceLastRow - sourceFirstRow;
					destinationLastColumn += sourceLastColumn - sourceFirstColumn;
				}
				CellRange changedRange = new CellRange(destinationFirstRow,
						destinationFirstColumn, destinationLastRow,
						destinationLastColumn);
				
				// An overlap with merged cells stops the paste with a toast before the undo edit
				// is created or view.undo() is called.
				if(sheet.mergedCells.overlaps(changedRange)) {
					activity.showToastMessage(DocResources
							.getString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"));
					return true;
				}
	
				SelectionRange pasteSelection = new SelectionRange(sheet.getSheetIndex(),
						changedRange);
	
				GeneralCEdit edit = new GeneralCEdit(activity, "Paste Format", sheet,
						pasteSelection.copy());
				// As in the other actions, view.undo() and view.redo() bracket the edit. The
				// before state is saved ahead of pasteRepeatedRange, and the after state after the
				// selection change.
				view.undo();
				
				edit.saveBeforeState();
				CellEditActions.pasteRepeatedRange(
						sourceSheetModel, sourceFirstRow, sourceLastRow, sourceFirstColumn,
						sourceLastColumn, destinationFirstRow, destinationLastRow,
						destinationFirstColumn, destinationLastColumn, activity);
	
				CellEditActions.firePropertyChange(activity, sheet, "cellFormat", null,
						pasteSelection);
	
				CellEditActions.firePropertyChange(activity, sheet, "formatPasted", null,
						pasteSelection);
				view.setSelection(pasteSelection);
				// invalidateSelection gets true only when the paste selection holds more than one
				// range.
				view.invalidateSelection(pasteSelection.getRangeCount() != 1);
	
				// The view is first given the full pasted range; the sheet's selection is then
				// collapsed to the destination's top-left cell.
				pasteSelection.setRange(new CellRange(destinationFirstRow,
					destinationFirstColumn, destinationFirstRow,
					destinationFirstColumn), false);
				sheet.setSelection(pasteSelection);
				edit.end();
				edit.saveAfterState();
				view.addUndoableEdit(edit);
				view.redo();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
