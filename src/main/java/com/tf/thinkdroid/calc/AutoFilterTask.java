/*
 * Runs the sheet's active auto filter on a background thread as an AsyncTask and then tells
 * listeners that cells and filter conditions changed. doInBackground reads one Boolean, whether
 * hidden data is included, and hands it to the filter's apply. Errors from the filter are caught
 * here and some are shown through the host activity, so none reach the task framework. The two
 * change events fire after the filter step whether it worked or failed, but only when the active
 * area has a range.
 */
package com.tf.thinkdroid.calc;

import android.os.AsyncTask;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.lang.ref.SoftReference;

public final class AutoFilterTask extends AsyncTask {
	final CalcViewerActivity hostActivity;
	CalcViewerActivity activity;
	SoftReference softBuffer;

	public AutoFilterTask(CalcViewerActivity actType, CalcViewerActivity activity) {
		this.hostActivity = actType;
		this.activity = activity;
		softBuffer = new SoftReference(new int[100*1024]);
	}

	@Override
	protected final void onPreExecute() {

	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return applyAutoFilter((Boolean[])params);
	}	
	
	private Void applyAutoFilter(Boolean... params) {
		ActiveArea activeArea = hostActivity.activeFilter.activeArea;
		SheetModel sheetModel = activeArea.getSheet();
		CellRange dataRange = activeArea.getRange();
		// Built before filtering so that the cellContent event covers the whole data range of the
		// filtered area.
		SelectionRange selectionRange = new SelectionRange(sheetModel.getSheetIndex(), dataRange);
		// With no range nothing is filtered, no event is fired and the task just returns null.
		if (dataRange != null) {
			try {
				// params[0] must be a non-null Boolean; unboxing a null throws
				// NullPointerException, which the Throwable handler below catches.
				boolean includeHiddenData = params[0];	
				hostActivity.activeFilter.apply(includeHiddenData);
			} catch (OutOfMemoryError e) {
				hostActivity.showOutOfMemoryError(hostActivity.getResources().getString(R.string.tfcalc), false);
			} catch (NonSortableException ex) {
				// Only the merged-cell reason produces a message; other non-sortable reasons end
				// without user feedback.
				if (ex.getMessage().equals("INVALID_MERGED_CELL")) {
					hostActivity.showToastMessage(hostActivity.getString(R.string.calc_msg_requires_identical_sized_cells));
				}
			} catch (CircularRefException ex) {
	
			} catch (Throwable e) {
				// Any other failure uses the one-argument form of the same out-of-memory dialog.
				hostActivity.showOutOfMemoryError(hostActivity.getResources().getString(R.string.tfcalc));
			}
			// Both events run after every catch branch, so views are refreshed even when the
			// filter stopped partway; the second event carries no range.
			hostActivity.fireEvent(CVMutableEvent.create(this, "cellContent", null, selectionRange));
			hostActivity.fireEvent(CVMutableEvent.create(this, "autofilterConditionChanged", null, null));
		}
		
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {

	}

}
