/*
 * Inserts new columns just right of the selection, as many as it spans.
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

public final class InsertColumnRightAction extends InsertTableCellsAction {

    @Override
    protected final boolean performAction(List list, Object item, ActionParams params) {

        return super.executeInsertCells(list, (Float)item, params);
    }

    public InsertColumnRightAction(ShowEditorActivity activity, int topResId) {

        super(activity, topResId);
    }

    @Override
    protected final boolean executeInsertCells(List list, Float item, ActionParams params) {

        return super.executeInsertCells(list, item, params);
    }

    @Override
    protected final void insertCells(ShowTableShape tableShape, ArrayList<Integer[]> selectedCells) {

        // Uses the column index of each {row, column} entry.
        Integer[] rangeInt = InsertTableCellsAction.findIndexRange(selectedCells, 1);

        int rangeStartIndex = rangeInt[0];	// 선택 범위에서 가장 왼쪽 col idx
        int rangeEndIndex 	= rangeInt[1];	// 선택 범위에서 가장 오른쪽 col idx

        // findIndexRange gives {0, 0} for an empty selection, so this override moves the range to
        // the last column; with five columns the range becomes 4 to 4 and one column is added at
        // index 5.
        if (selectedCells.size()==0) rangeStartIndex = rangeEndIndex = tableShape.getColumnSize()-1; // if selectionList is empty

        int insertIndex = rangeEndIndex;
        // Example: columns 1 and 2 selected gives addCount 2 and insertion at index 3, directly
        // after the selection.
        int addCount    = rangeEndIndex - rangeStartIndex +1;

        ShowUndoableEditListener undoListener = ((ShowEditorActivity)getShowActivity()).getUndoSupport().textUndo;
        // rangeEndIndex is passed as the reference column and insertIndex + 1 as the insertion
        // point.
        ShowTableUtils.insertColumns(undoListener, tableShape, rangeEndIndex, insertIndex +1, addCount);
    }
}
