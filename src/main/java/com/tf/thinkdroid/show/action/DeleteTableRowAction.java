/*
 * Deletes the rows covered by the cell selection of the first active shape when it is a table, or
 * removes the whole table when the selection spans every row. For a partial delete it copies the
 * grid and row list before and after deleteRows and posts both in a ShowTableDeleteCellsEdit
 * inside a compound edit. It then reselects cells in the row that now sits at the start of the
 * deleted range. A static timestamp drops a second partial delete within debounceMillis of the
 * last handled one; whole-table removal skips that check but still refreshes the timestamp.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowTableDeleteCellsEdit;

import java.util.ArrayList;
import java.util.List;

public final class DeleteTableRowAction extends TableEditAction {

    /**
     * Static, so the debounce window is shared by every instance; -1 means nothing has been
     * handled yet.
     */
    private static long lastActionTime = -1;
    private final int debounceMillis = 200; // ignore any double event in this interval (ms)

    @Override
    protected final boolean performAction(List list, Object item, ActionParams params) {

        // item is cast to Float; any other type throws ClassCastException.
        return applyToTableShapes(list, (Float)item, params);
    }

    public DeleteTableRowAction(ShowEditorActivity activity, int topResId) {
        super(activity, topResId);
    }

    @Override
    protected final boolean applyToTableShapes(List shapeList, Float rotate, ActionParams params) {

        ShowActivity activity = getShowActivity();
        ShapeList activeShapes = activity.getActiveShapes();

        // Only the first active shape is checked for a table.
        IShape shape = null;
        if (activeShapes.getShapeCount() > 0)
            shape = activeShapes.getShape(0);

        boolean firstAction = true;

        if (shape instanceof ShowTableShape) {

            ShowTableShape tableShape = (ShowTableShape)shape;
            // Entries are {row, column}; assumes at least one selected cell, since get(0) on an
            // empty list throws.
            ArrayList<Integer[]> selectedCells = ShowTableUtils.getSelectedCellIndices(tableShape);
            int startRow = selectedCells.get(0)[0];
            // endRow is exclusive: the last selected row plus that cell's row span. Example: last
            // cell at row 2 with rowSpan 2 gives 4, matching rowSize for a four-row table.
            int endRow = selectedCells.get(selectedCells.size()-1)[0] + ((TableCell)((TableRow)tableShape.getTableRowList().get(selectedCells.get(selectedCells.size()-1)[0])).getTableCellList().get(selectedCells.get(selectedCells.size()-1)[1])).getRowSpan();
            int rowSize = tableShape.getRowSize();

            long now = System.currentTimeMillis();

            if(startRow == 0 && endRow == rowSize) {// 테이블 전체가 선택된 경우는 바로 table 삭제
                ShowUndoManager undoManager = ((ShowEditorActivity)activity).getUndoSupport();
                if(undoManager!=null) {
                    undoManager.tableUndo.attachToCurrent();
                }
                // Removal and clearing the selection happen between attaching and detaching the
                // table undo listener.
                activity.getActiveSlide().getShapeList().removeShape(tableShape);
                activity.getCore().setSelectedShapes(null, true);
                if(undoManager!=null) {
                    undoManager.tableUndo.detach();
                    undoManager.tableUndo.commitEdits();
                }
            } else {

                if (lastActionTime > 0) {
                    long interval = now - lastActionTime;
                    // A negative interval, from a clock that moved backwards, counts as a new
                    // event.
                    if (interval <= debounceMillis && interval >= 0) firstAction = false; // double event isn't allowed
                }
                if (firstAction) {

                    // Before and after snapshots give the undo edit both table states.
                    TableGrid oldTableGridList = tableShape.tableGrid.copyTableGrid();
                    TableElementList oldTableRowList = tableShape.getTableRowList().copyList();

                    ArrayList<Integer[]> selectedCellList = new ArrayList<Integer[]>();

                    ShowUndoManager undoManager = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
                    // hasUndoManager gates beginCompoundEdit and the matching postEdit and
                    // endCompoundEdit alike.
                    boolean hasUndoManager = undoManager!=null;
                    if(hasUndoManager) undoManager.beginCompoundEdit();

                    try {
                        // Only cells of startRow are scanned; each selected one is recorded as
                        // {startRow, column} before the rows are removed.
                        TableElementList cellList = ((TableRow)tableShape.getTableRowList().get(startRow)).getTableCellList();
                        for (int i = 0; i < cellList.size(); i++) {
                            if(((TableCell)cellList.get(i)).isSelected()) selectedCellList.add(new Integer[]{startRow, i});
                        }
                        deleteRows(tableShape, startRow, endRow);
                    } catch (IndexOutOfBoundsException e) {
                        // Index errors are printed and swallowed, so the after-snapshot and edit
                        // are still posted.
                        e.printStackTrace();
                    }

                    TableGrid newTableGridList = tableShape.tableGrid.copyTableGrid();
                    TableElementList newTableRowList = tableShape.getTableRowList().copyList();

                    if(hasUndoManager) {

                        ShowTableDeleteCellsEdit edit = new ShowTableDeleteCellsEdit((ShowEditorActivity)activity, tableShape, oldTableGridList, newTableGridList, oldTableRowList, newTableRowList, selectedCellList, selectedCells);
                        undoManager.postEdit(edit);
                        undoManager.endCompoundEdit();
                    }

                    try {
                        // Reselects cells in the row at the start of the deleted range, which now
                        // holds the row that followed it; each entry's column index picks the
                        // cell. Example: deleting rows 4 and 5 of six leaves four rows, so index 4
                        // steps back to 3.
                        int mergedRow = selectedCells.get(0)[0];
                        if(mergedRow == tableShape.getRowSize()) mergedRow--; // when the last row is deleted
                        for (Integer[] selectedCell : selectedCells) {
                            int column = selectedCell[1];
                            ((TableCell)((TableRow)tableShape.getTableRowList().get(mergedRow)).getTableCellList().get(column)).setSelected(true);
                        }
                    } catch (Exception e) {
                        // Reselection errors are printed and ignored.
                        e.printStackTrace();
                    }
                }
            }

        }

        boolean used = false;
        // Only non-debounced events reach the base class and refresh lastActionTime; debounced
        // ones return false.
        if (firstAction) {
            used = super.applyToTableShapes(shapeList, rotate, params);
            lastActionTime = System.currentTimeMillis();
        }

        return used;
    }

    @Override
    protected final Object resolveItem(Object id) {

        return null;
    }

    @Override
    protected final void showDialog(Context context, Object item) {

        finishWithResult((Integer)item);
    }
}
