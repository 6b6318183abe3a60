/*
 * Base for compound edits tied to one sheet. It stores a title, the activity, the sheet and the
 * selection as given, and saves the book view's viewport state into a Bundle at construction.
 * refreshViewAndSelection later shows that sheet again, sets a copy of the stored selection,
 * restores the saved viewport and redraws.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import android.os.Bundle;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.util.Vector;

public abstract class SheetCompoundUndoEdit extends CompoundEdit implements SheetBound {

    private String title;
    CalcEditorActivity activity;
    SheetModel sheet;
    SelectionRange selection;
    private Bundle viewPortRegion;
    
    public SheetCompoundUndoEdit(final String title, final CalcEditorActivity activity, final SheetModel sheet, final SelectionRange selection) {
        super();
        this.title = title;
        this.activity = activity;
        this.sheet = sheet;
        this.selection = selection;
        this.viewPortRegion = new Bundle();

        this.activity.getEditorBookViewForEdit().saveState(this.viewPortRegion);
    }
    
    /**
     * Checks the child edits in the order they were added. It returns true as soon as a SheetBound
     * child reports the sheet, and otherwise compares the sheet with this edit's own by identity.
     */
    @Override
    public final boolean isBoundTo(final SheetModel sheet) {
        final Vector es = edits;
        for(int i = 0; i < es.size(); i++) {
            UndoableEdit anEdit = (UndoableEdit)es.elementAt(i);
            if (anEdit instanceof SheetBound) {
                if (((SheetBound)anEdit).isBoundTo(sheet))
                    return true;
            }
        }

        return this.sheet == sheet;
    }
 
    protected final void refreshViewAndSelection() {
        this.activity.getEditorBookViewForEdit().showSheet(this.sheet.getSheetIndex());
        this.sheet.setSelection(this.selection.copy());
        this.activity.getEditorBookViewForEdit().restoreState(this.viewPortRegion);
        this.activity.getEditorBookViewForEdit().invalidate();
    }
    
}
