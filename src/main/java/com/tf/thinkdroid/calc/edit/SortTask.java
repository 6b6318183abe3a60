/*
 * Runs the active filter's sort on an AsyncTask with a progress dialog shown, recording the
 * sheet's state before and after as one undoable edit. The editor activity supplies the filter,
 * sheet and messages, while the second activity supplies the book view that holds the undo stack.
 * A failed sort clears the undo history and may show a message. Whenever a range exists, a
 * "cellContent" event for the sorted selection is fired, and the dialog is dismissed once the
 * background work returns.
 */
package com.tf.thinkdroid.calc.edit;

import android.os.AsyncTask;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.ProgressDialog;

import java.lang.ref.SoftReference;

/**
 * The Class SortTask.
 */
public final class SortTask extends AsyncTask {
	
	/** The activity. */
	final CalcEditorActivity editorActivity;
	
	/**
	 * Supplies the book view whose undo stack receives the sort edit.
	 */
	CalcEditorActivity activity;
	
	/** The progress dialog. */
	ProgressDialog progressDialog;
	
	/** The soft reference of buffer. */
	SoftReference bufferRef;
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		// The task must be executed with Boolean arguments; the first one selects whether all
		// columns are sorted.
		return sortInBackground((java.lang.Boolean[]) params);
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object obj) {
		// The reference is cleared after dismissal, so a second call does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Instantiates a new sort task.
	 *
	 * @param editorActivity the editor activity
	 * @param activity the activity
	 */
	public SortTask(CalcEditorActivity editorActivity, CalcEditorActivity activity) {
		this.editorActivity = editorActivity; 
		this.activity = activity;
		// The dialog is built here and shown in onPreExecute.
		progressDialog = new ProgressDialog(activity, editorActivity.getString(R.string.msg_processing));
		// The buffer is held only softly, so the garbage collector may reclaim it under memory
		// pressure.
		bufferRef = new SoftReference(new int[102400]);
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		progressDialog.show();
	}
	
	/**
	 * Sort in background.
	 *
	 * @param sorts the sorts
	 * @return the void
	 */
	private Void sortInBackground(Boolean... sorts) {
		// The sort target is the active filter's area; its sheet index and range form the
		// selection that is reported afterwards.
		ActiveArea activeArea = editorActivity.activeFilter.activeArea;
		SheetModel sheet = activeArea.getSheet();
		CellRange range = activeArea.getRange();
		SelectionRange selection = new SelectionRange(sheet.getSheetIndex(), range);

		// With no range, no edit is recorded and no event is fired.
		if (range != null) {
			EditorBookView editorView = activity.getEditorBookViewForEdit();
			GeneralCEdit edit = new GeneralCEdit(activity, "Sort",
					(CalcSheet) sheet, selection.copy());
			// The edit is prepared and its before state captured before the filter changes any
			// cells.
			edit.prepare();
			edit.saveBeforeState();
			editorView.undo();
            try {
                boolean sortAllColumn = sorts[0].booleanValue();
                editorActivity.activeFilter.apply(sortAllColumn);
                // The after state is saved and the edit added to the undo stack only once the sort
                // has succeeded.
                edit.saveAfterState();
                editorView.addUndoableEdit(edit);
				editorView.redo();
			} catch (OutOfMemoryError e) {
				editorActivity.showOutOfMemoryError(editorActivity.getResources()
						.getString(R.string.tfcalc), false);
				editorView.clearUndoHistory();
			} catch (NonSortableException e) {
				// Only the "INVALID_MERGED_CELL" reason shows a message; any other non-sortable
				// case just clears the undo history.
				if (e.getMessage().equals("INVALID_MERGED_CELL")) {
					editorActivity.showToastMessage(editorActivity
							.getString(R.string.calc_msg_requires_identical_sized_cells));
				}
				editorView.clearUndoHistory();
			} catch (CircularRefException e) {
				editorView.clearUndoHistory();
			} catch (Throwable e) {
				// Any other failure shows the out-of-memory message through its single-argument
				// form and also clears the undo history.
				editorActivity.showOutOfMemoryError(editorActivity.getResources()
						.getString(R.string.tfcalc));
				editorView.clearUndoHistory();
			}
			// The event is fired whether the sort succeeded or failed, as long as there was a
			// range.
			CVMutableEvent event = CVMutableEvent.create(this, "cellContent", null,
					selection);
			editorActivity.fireEvent(event);
		}

		return null;
	}
}
