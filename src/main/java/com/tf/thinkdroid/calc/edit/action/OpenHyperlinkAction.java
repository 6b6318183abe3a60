/*
 * doIt reads the hyperlink stored for the active cell and first tries its location as an in-book
 * reference through goToLocation. When that fails, a link with a file path goes on to the outside
 * launch, while one without gets an invalid-reference toast. The outside target is an ACTION_VIEW
 * intent for the address, or else for a file Uri, started from inside HyperlinkLauncher.open.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.formula.CalcEngine;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.HyperlinkLauncher;
import com.tf.thinkdroid.common.util.IntentUtil;

import java.io.File;

/**
 * Opens the hyperlink of the active cell (the context menu's Open hyperlink): a place in the book
 * (sheet!cell) is selected and scrolled to as the go-to dialog does; an address or a file is
 * opened by another application once the user agrees to leave the document.
 */
public final class OpenHyperlinkAction extends EditorAction {

	public OpenHyperlinkAction(TFActivity activity, int id) {
		super(activity, id);
	}

	@Override
	protected final void doIt(ActionParams params) {
		final CalcEditorActivity activity = getEditorActivity();
		BookView bookView = activity.getEditorBookViewForEdit();
		SheetModel sheet = bookView.getActiveSheet();
		SelectionRange selection = sheet.getSelection();
		// Only the active cell counts, whatever the rest of the selection holds.
		CVHyperlink link = sheet.hyperlinkStore.getHyperlink(selection.getActiveRow(), selection.getActiveCol());
		if (link == null) {
			return;
		}

		String location = link.getLocation();
		boolean hasFile = link.getFilePath() != null && link.getFilePath().length() > 0;
		// a link to a file keeps its path as its location too (EditHyperlinkAction): a location
		// that is no place in the book is then the file
		if (location != null && location.length() > 0) {
			// Example: in a book with a sheet named Sheet2, the location "Sheet2!B3" selects B3
			// there and stops; a location that does not evaluate to a range returns false.
			if (goToLocation(bookView, location)) {
				return;
			} else if (!hasFile) {
				activity.showToastMessage(activity.getString(R.string.calc_msg_invalid_ref));
				return;
			}
		}

		final Uri uri;
		// The address wins when both it and a file path are set; with neither there is nothing to
		// open.
		if (link.getAddress() != null && link.getAddress().length() > 0) {
			uri = Uri.parse(link.getAddress());
		} else if (link.getFilePath() != null && link.getFilePath().length() > 0) {
			uri = Uri.fromFile(new File(link.getFilePath()));
		} else {
			return;
		}
		HyperlinkLauncher.open(activity, new Runnable() {
			public void run() {
				// startActivity returning false means no application took the Uri, which gets its
				// own toast.
				if (!IntentUtil.startActivity(activity, new Intent(Intent.ACTION_VIEW, uri))) {
					activity.showToastMessage(activity.getString(R.string.msg_activity_not_found));
				}
			}
		});
	}

	/**
	 * Evaluates the location as a reference (as the go-to dialog does) and selects it, showing its
	 * sheet first when it is another one; false when it is no reference.
	 */
	private static boolean goToLocation(BookView bookView, String location) {
		Workbook2 wb = bookView.getBook();
		try {
			CalcEngine engine = wb.getCalcEngine();
			// The "=" prefix makes the parser read the location as a formula, relative to the
			// active sheet.
			byte[] tokens = engine.getParser().parse("=" + location, wb.getActiveSheetIndex(), true);
			Object result = engine.getEvaluator().evaluate(tokens, wb.getActiveSheetIndex());
			// Anything but a range, such as a number, text or an error value, is not a place to go
			// to.
			if (!(result instanceof RangeGroup)) {
				return false;
			}
			RangeGroup group = (RangeGroup) result;
			int sheetIndex = group.getSheetIndex(wb);
			// Only the first range of the group is selected and scrolled to.
			CellRange target = group.getRange(0);
			if (sheetIndex != wb.getActiveSheetIndex()) {
				bookView.showSheet(sheetIndex);
			}
			// A copy goes into the selection, so it does not share the range object held by the
			// group.
			bookView.getActiveSheet().getSelection().setRange(target.copy(), false);
			bookView.scrollToCell(target.firstRow, target.firstCol, true);
			return true;
		} catch (Exception e) {
			// Parse and evaluation failures both count as no reference, so the caller can still
			// try the file path.
			return false;
		}
	}
}
