/*
 * Recomputes row heights for the rows in the current selection and records the change as one
 * undoable edit. The edit captures row state before and after RowHeightCalculator2 runs, so undo
 * can restore the old heights. The edit is then registered with the book view, and listeners are
 * notified.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.view.RowHeightCalculator2;

public final class AutofitRowHeightAction extends EditorAction {

	public AutofitRowHeightAction(TFActivity a, int actionID) {
		super(a, actionID);
	}

	@Override
	protected final void doIt(ActionParams params) {
		final EditorBookView bookView = getEditorActivity().getEditorBookViewForEdit();
		final CalcDocument bookModel = bookView.getCalcDocument();
		final CalcSheet calcSheet = bookView.getWorkbook();
		SelectionRange range = calcSheet.getSelection();
		// The edit covers the rows from firstRow to lastRow of the selection's bounding range.
		RowHeightResizeEdit range2 = new RowHeightResizeEdit(getEditorActivity(), calcSheet,
				calcSheet.getSelection(), range.getBounds().firstRow, range.getBounds().lastRow);
		// This has to run before calculateHeights, or the captured pre-state would already hold
		// the new heights.
		range2.capturePreState();
		RowHeightCalculator2 calc = new RowHeightCalculator2(bookModel);
		calc.calculateHeights(calcSheet.getSelection().toRangeGroup(calcSheet.getSheetIndex()));
		range2.capturePostState();
		bookView.addUndoableEdit(range2);
		
		showEditorPanel();
		
		// Listeners receive the "autofit" property with null old and new values.
		firePropertyChange(calcSheet, "autofit", null, null);
	}
}
