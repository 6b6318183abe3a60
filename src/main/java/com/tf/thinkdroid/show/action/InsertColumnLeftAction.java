/*
 * Inserts new columns at the left edge of the selection, as many as the selection spans.
 * InsertTableCellsAction.executeInsertCells does the undo, debounce and resizing work and calls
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

public final class InsertColumnLeftAction extends InsertTableCellsAction {

    @Override
    protected final boolean performAction(List list, Object item, ActionParams params) {

        return super.executeInsertCells(list, (Float)item, params);
    }
    public InsertColumnLeftAction(ShowEditorActivity activity, int topResId) {

        super(activity, topResId);
    }

    @Override
    protected final boolean executeInsertCells(List list, Float item, ActionParams params) {

        return super.executeInsertCells(list, item, params);
    }

    @Override
    protected final void insertCells(ShowTableShape tableShape, ArrayList<Integer[]> selectedCells) {

        // Takes the column (index 1) of each {row, column} entry; an empty selection yields {0,
        // 0}, so one column goes in at the far left.
        Integer[] rangeInt = InsertTableCellsAction.findIndexRange(selectedCells, 1);

        int rangeStartIndex = rangeInt[0];	// 선택 범위에서 가장 왼쪽 col idx
        int rangeEndIndex 	= rangeInt[1];	// 선택 범위에서 가장 오른쪽 col idx

        int insertIndex = rangeStartIndex;
        // Example: columns 2 to 4 selected gives addCount 3, inserted at index 2, so the selected
        // columns move right by three.
        int addCount    = rangeEndIndex - rangeStartIndex + 1;

        // The text undo listener, not the table one, is handed to ShowTableUtils.insertColumns.
        ShowUndoableEditListener undoListener = ((ShowEditorActivity)getShowActivity()).getUndoSupport().textUndo;
        ShowTableUtils.insertColumns(undoListener, tableShape, rangeStartIndex, insertIndex, addCount);
    }
}
