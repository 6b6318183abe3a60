package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.SelectionRange;

/**
 * Restore selection information for undo-redo action.
 * Undo-Redo action to preserve selection.
 *
 */
public class SelectionEdit
        extends AbstractUndoableEdit
        implements SheetBound {

    /**
     * Selection to restore
     */
    private SelectionRange selection;
    
    private SheetModel sheet;

    /**
     * a constructor
     * 
     * @param sheet
     * @param selection
     */
    public SelectionEdit(SheetModel sheet, SelectionRange selection) {

        this.sheet = sheet;
        // The same selection is set by both undo and redo, so this edit only restores a fixed
        // selection and never toggles between two.
        this.selection = selection;
    }

    /**
     * Performs the undo-edit
     */
    @Override
    public final void undo() {

        super.undo();
        sheet.setSelection(selection);
    }

    /**
     * Performs the redo-edit
     */
    @Override
    public final void redo() {
        super.redo();
        sheet.setSelection(selection);        
    }
    
    @Override
    public final boolean isBoundTo(SheetModel sheet) {
        
        // Identity comparison: only the exact sheet instance given to the constructor matches.
        return this.sheet == sheet;
    }
}
