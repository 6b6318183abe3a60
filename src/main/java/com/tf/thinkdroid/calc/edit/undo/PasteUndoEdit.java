package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellLocation;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Base for paste undo edits, bound to one cloned source range. Subclasses supply the apply steps.
 */
public abstract class PasteUndoEdit extends SheetCompoundUndoEdit {
    protected RangeTarget clonedSrcRange;

    public PasteUndoEdit(String label, CalcEditorActivity editor, SheetModel sheet, SelectionRange sel, RangeTarget clonedSrcRangeParam) {
        super(label, editor, sheet, sel);
        this.clonedSrcRange = clonedSrcRangeParam;
    }

    @Override
    public final boolean q_() {
        // Always reports true for every paste edit.
        return true;
    }

    /**
     * Mode from where the location lies relative to the range: 1 inside it, 5 outside but in its
     * row span, 3 in its column span only, 8 otherwise. The row span is checked before the column
     * span.
     */
    protected static int getPasteMode(final CellLocation cellLocation, final CellRange range) {
        if (!range.contains(cellLocation)) {
            if (range.isInRowSpan(cellLocation)) {
                return 5;
            }
            if (range.isInColumnSpan(cellLocation)) {
                return 3;
            }
            return 8;
        }
        return 1;
    }

    protected void onPasteStart() {
    }

    protected final SheetModel getSheet() {
        // The sheet is cast to CalcSheet, so a non-CalcSheet sheet fails here with
        // ClassCastException.
        return (CalcSheet) sheet;
    }

    protected final CellRange getFirstRange() {
        // Only the first range of a multi-range selection is used.
        return selection.getRange(0);
    }

    protected abstract void applyRange(final SheetModel p0, final RangeTarget p1);

    protected abstract void applyRanges(final SheetModel p0, final CellRange[] p1);

    protected abstract void applyEdit();

}
