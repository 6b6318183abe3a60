/*
 * Inserts new rows above the selection, as many as it spans.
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

public final class InsertRowAboveAction extends InsertTableCellsAction {

    @Override
    protected final boolean performAction(List list, Object item, ActionParams params) {

        return super.executeInsertCells(list, (Float)item, params);
    }

    public InsertRowAboveAction(ShowEditorActivity activity, int topResId) {

        super(activity, topResId);
    }

    @Override
    protected final boolean executeInsertCells(List list, Float item, ActionParams params) {

        return super.executeInsertCells(list, item, params);
    }

    @Override
    protected final void insertCells(ShowTableShape tableShape, ArrayList<Integer[]> selectedCells) {

        // Uses the row (index 0) of each {row, column} entry; an empty selection gives {0, 0}, so
        // one row goes in at the top.
        Integer[] rangeInt = InsertTableCellsAction.findIndexRange(selectedCells, 0);

        int rangeStartIndex = rangeInt[0];	// 선택 범위에서 가장 위쪽 row idx
        int rangeEndIndex 	= rangeInt[1];	// 선택 범위에서 가장 아래쪽 row idx

        int insertIndex = rangeStartIndex;
        // Example: rows 1 to 3 selected gives addCount 3, inserted at index 1, pushing the
        // selected rows down by three.
        int addCount    = rangeEndIndex - rangeStartIndex + 1;

        ShowUndoableEditListener undoListener = ((ShowEditorActivity)getShowActivity()).getUndoSupport().textUndo;
        // The text undo listener is passed to ShowTableUtils.insertRows, with rangeStartIndex as
        // the reference row.
        ShowTableUtils.insertRows(undoListener, tableShape, rangeStartIndex, insertIndex, addCount);
    }
}
