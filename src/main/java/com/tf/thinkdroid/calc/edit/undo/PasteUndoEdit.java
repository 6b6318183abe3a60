/*
 * Serves as the base for undoable paste edits on a sheet. It keeps the cloned source range given
 * at construction and leaves the actual application to subclasses through applyRange, applyRanges
 * and applyEdit, with onPasteStart as an empty hook. getPasteMode classifies a range by how much
 * of the book's grid it covers.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.RangeTarget;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public abstract class PasteUndoEdit extends SheetCompoundUndoEdit {
    /**
     * Held exactly as the caller passed it.
     */
    protected RangeTarget clonedSrcRange;

    public PasteUndoEdit(String label, CalcEditorActivity editor, SheetModel sheet, SelectionRange sel, RangeTarget clonedSrcRangeParam) {
        super(label, editor, sheet, sel);
        this.clonedSrcRange = clonedSrcRangeParam;
    }

    @Override
    public final boolean isSignificant() {
        // Always true, so a Swing UndoManager stops at these edits when undoing or redoing.
        return true;
    }

    /**
     * Mode from how the range lies on the book's grid: 1 all of it, 5 all its rows (whole
     * columns), 3 all its columns (whole rows), 8 otherwise. The rows are checked before the
     * columns.
     */
    protected static int getPasteMode(final Workbook2 book, final CellRange range) {
        // For example, a range spanning every row but only two columns fails the both-test, passes
        // isEntireColumn and yields 5.
        if (!(range.isEntireColumn(book) && range.isEntireRow(book))) {
            if (range.isEntireColumn(book)) {
                return 5;
            }
            if (range.isEntireRow(book)) {
                return 3;
            }
            return 8;
        }
        return 1;
    }

    protected void onPasteStart() {
    }

    protected final SheetModel getSheet() {
        // The stored sheet must be a CalcSheet, or the cast throws.
        return (CalcSheet) sheet;
    }

    protected final CellRange getFirstRange() {
        // Assumes the selection holds at least one range.
        return selection.getRange(0);
    }

    protected abstract void applyRange(final SheetModel p0, final RangeTarget p1);

    protected abstract void applyRanges(final SheetModel p0, final CellRange[] p1);

    protected abstract void applyEdit();

}
