/*
 * Sheet edit for a single cell. The selection is the one-cell range from (row, col) to itself with
 * an empty title, and getRow and getCol read that cell back from the first range.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public class UndoEdit extends SheetUndoEdit implements SheetBound {
    public UndoEdit(final CalcEditorActivity activity, final CalcSheet sheet, final int row, final int col) {
        super("", activity, sheet, new SelectionRange(new CellRange(row, col, row, col)));
    }

    protected final int getRow() {
		return this.selection.getRange(0).firstRow;
	}

	protected final int getCol() {
		return this.selection.getRange(0).firstCol;
	}
}
