/*
 * Records the active sheet and the book view's saved state when the edit is built. On both undo
 * and redo it switches back to that sheet if another one is active, then restores the view state;
 * no cell data is touched.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import android.os.Bundle;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

public class RememberCurrentSheetEdit extends AbstractUndoableEdit implements SheetBound {
	private EditorBookView bookView;
	private SheetModel sheet;
	private Bundle viewPortRegion;
	
	public RememberCurrentSheetEdit(EditorBookView view) {
		bookView = view;
		sheet = view.getWorkbook();
		viewPortRegion = new Bundle();
		// The view state is captured at construction, so the edit has to be created before the
		// view changes.
		view.saveState(viewPortRegion);
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public final boolean isBoundTo(SheetModel target) {
	    return target == sheet;
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public final void redo() {
		super.redo();
		restoreView();
	}
	/**
     * {@inheritDoc}
     */
	@Override
	public final void undo() {
		super.undo();
		restoreView();
	}
	private void restoreView() {
		CalcSheet currentSheet = bookView.getWorkbook();
		// Sheets are compared by identity; changeActiveSheet receives the current sheet and the
		// recorded sheet's index.
		if(currentSheet != sheet) {
			bookView.getCalcDocument().changeActiveSheet(currentSheet, sheet.getSheetIndex());
		}
		bookView.restoreState(viewPortRegion);
	}
}
