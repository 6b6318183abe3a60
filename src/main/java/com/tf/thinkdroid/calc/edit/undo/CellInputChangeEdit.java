/*
 * Picks the ranges that a GeneralCEdit named "Input" covers: every range of the selection, or a
 * one-cell range at row and col.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Undoable change of cell contents (typing into a cell, clearing, replacing found text): the
 * active cell, or every range of the selection when the whole selection changes. The state is
 * saved before and after the change as GeneralCEdit does.
 */
public final class CellInputChangeEdit extends GeneralCEdit {

    /**
     * @param wholeSelection whether the change covers every range of the selection, not only the
     *            active cell at row, col
     * @param unused false at every caller
     */
    public CellInputChangeEdit(CalcEditorActivity activity, CalcSheet sheet, int row, int col,
            SelectionRange selection, boolean wholeSelection, boolean unused) {
        // With wholeSelection false, row 4 and col 2 give the single range 4,2 to 4,2, and the
        // selection is not read. The last argument is not used here.
        super(activity, "Input", sheet, wholeSelection ? selection.getRanges()
                : new CellRange[] { new CellRange(row, col, row, col) });
    }
}
