/*
 * Base for single undoable edits on one CalcSheet. It keeps the activity, the sheet, the selection
 * and the book view's viewport state saved at construction. refreshView returns the view to that
 * sheet, selection and viewport and redraws it, and isBoundTo matches only its own sheet by
 * identity.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import android.os.Bundle;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

public abstract class SheetUndoEdit extends AbstractUndoableEdit implements SheetBound {
	
	protected final CalcEditorActivity getActivity() {
		return activity;
	}

	protected final EditorBookView getBookView() {
		return activity.getEditorBookViewForEdit();
	}
	
    private String title;
    protected CalcEditorActivity activity;
    CalcSheet sheet;
    SelectionRange selection;
    private Bundle viewPortRegion;
    
    public SheetUndoEdit(final String title, final CalcEditorActivity activity, final CalcSheet sheet, final SelectionRange selection) {
        super();
        this.title = title;
        this.activity = activity;
        this.sheet = sheet;
        // The selection is stored via copy(), whereas SheetCompoundUndoEdit stores the one it is
        // given.
        this.selection = selection.copy();
        this.viewPortRegion = new Bundle();
        // The viewport is saved at creation time, so refreshView returns to the position as it was
        // then.
        this.activity.getEditorBookViewForEdit().saveState(this.viewPortRegion);
    }
    
    @Override
    public final boolean isBoundTo(final SheetModel sheet) {
        return sheet == this.sheet;
    }
 
    protected final void refreshView() {
        this.activity.getEditorBookViewForEdit().showSheet(this.sheet.getSheetIndex());
        this.sheet.setSelection(this.selection.copy());
        this.activity.getEditorBookViewForEdit().restoreState(this.viewPortRegion);
        this.activity.getEditorBookViewForEdit().invalidate();
    }
}
