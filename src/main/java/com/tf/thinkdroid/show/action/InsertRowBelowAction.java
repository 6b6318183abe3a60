/*
 * Inserts new rows just below the selection, as many as it spans.
 * InsertTableCellsAction.executeInsertCells handles undo, debounce and resizing and calls
 * insertCells here.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.undo.ShowUndoableEditListener;

import java.util.ArrayList;
import java.util.List;

public final class InsertRowBelowAction extends InsertTableCellsAction {

    @Override
    protected final boolean performAction(List list, Object item, ActionParams params) {

        return super.executeInsertCells(list, (Float)item, params);
    }

    public InsertRowBelowAction(ShowEditorActivity activity, int topResId) {

        super(activity, topResId);
    }

    @Override
    protected final boolean executeInsertCells(List list, Float item, ActionParams params) {

        return super.executeInsertCells(list, item, params);
    }

    @Override
    protected final void insertCells(ShowTableShape tableShape, ArrayList<Integer[]> selectedCells) {

        // Uses the row index of each {row, column} entry.
        Integer[] rangeInt = InsertTableCellsAction.findIndexRange(selectedCells, 0);

        int rangeStartIndex = rangeInt[0];	// 선택 범위에서 가장 위쪽 row idx
        int rangeEndIndex 	= rangeInt[1];	// 선택 범위에서 가장 아래쪽 row idx

        ShowUndoableEditListener undoListener = ((ShowEditorActivity)getShowActivity()).getUndoSupport().textUndo;

        // findIndexRange gives {0, 0} for an empty selection, so this override targets the last
        // row instead; with four rows the range becomes 3 to 3 and one row is added at index 4.
        if (selectedCells.size()==0) rangeStartIndex = rangeEndIndex = tableShape.getRowSize()-1; // if selectionList is empty

        int insertIndex  = rangeEndIndex;
        // Example: rows 2 and 3 selected gives addCount 2 and insertion at index 4, right under
        // the selection.
        int addCount     = rangeEndIndex - rangeStartIndex +1;

        ShowTableUtils.insertRows(undoListener, tableShape, rangeEndIndex, insertIndex +1, addCount);
    }
}
