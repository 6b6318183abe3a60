/*
 * Deletes the columns covered by the cell selection of the first active shape when it is a table,
 * or removes the whole table when the selection spans every column. For a partial delete it copies
 * the grid and row list before and after deleteColumns and posts both states in a
 * ShowTableDeleteCellsEdit inside a compound edit. It then reselects cells in the column that now
 * sits at the start of the deleted range. A static timestamp drops a second partial delete that
 * arrives within debounceMillis of the last handled one; whole-table removal skips that check but
 * still refreshes the timestamp.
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

public final class DeleteTableColumnAction extends TableEditAction{

    /**
     * Static, so every instance of this action shares one debounce window; -1 means no event has
     * been handled yet.
     */
    private static long lastActionTime = -1;
    private final int debounceMillis = 200; // ignore any double event in this interval (ms)

    @Override
    protected final boolean performAction(List list, Object item, ActionParams params) {

        // item is cast to Float; any other type throws ClassCastException here.
        return applyToTableShapes(list, (Float)item, params);
    }

    public DeleteTableColumnAction(ShowEditorActivity activity, int topResId) {
        super(activity, topResId);
    }

    @Override
    protected final boolean applyToTableShapes(List shapeList, Float item, ActionParams params) {

        ShowActivity activity = getShowActivity();
        ShapeList activeShapes = activity.getActiveShapes();

        // Only the first active shape is checked for a table.
        IShape shape = null;
        if (activeShapes.getShapeCount() > 0)
            shape = activeShapes.getShape(0);

        boolean firstAction = true;

        if (shape instanceof ShowTableShape) {

            ShowTableShape tableShape = (ShowTableShape)shape;
            // Entries are {row, column}; the first entry gives the start column, the last gives
            // the end row and column. Assumes at least one selected cell, since get(0) on an empty
            // list throws.
            ArrayList<Integer[]> selectedCells = ShowTableUtils.getSelectedCellIndices(tableShape);
            int startColumn = selectedCells.get(0)[1];
            int endRow = selectedCells.get(selectedCells.size()-1)[0];
            // endColumn is exclusive: the last selected column plus that cell's grid span.
            // Example: last cell at column 1 with gridSpan 2 gives 3, which equals columnSize in a
            // three-column table.
            int endColumn = selectedCells.get(selectedCells.size()-1)[1] + ((TableCell)((TableRow)tableShape.getTableRowList().get(endRow)).getTableCellList().get(selectedCells.get(selectedCells.size()-1)[1])).getGridSpan();
            int columnSize = tableShape.tableGrid.getGridColumnList().size();

            long now = System.currentTimeMillis();

            if(startColumn == 0 && endColumn == columnSize) {
                // every column is selected, so the whole table is removed
                ShowUndoManager undoManager = ((ShowEditorActivity)activity).getUndoSupport();
                if(undoManager!=null) {
                    undoManager.tableUndo.attachToCurrent();
                }
                // The slide removes the table and the selection is cleared between attaching and
                // detaching the table undo listener.
                activity.getActiveSlide().getShapeList().removeShape(tableShape);
                activity.getCore().setSelectedShapes(null, true);
                if(undoManager!=null) {
                    undoManager.tableUndo.detach();
                    undoManager.tableUndo.commitEdits();
                }
            } else {

                if (lastActionTime > 0) {
                    long interval = now - lastActionTime;
                    // interval >= 0 means a clock that moved backwards counts as a new event
                    // rather than a repeat.
                    if (interval <= debounceMillis && interval >= 0) firstAction = false; // double event isn't allowed
                }
                if (firstAction) {

                    // Snapshots taken before and after the delete give the undo edit both table
                    // states.
                    TableGrid oldTableGridList = tableShape.tableGrid.copyTableGrid();
                    TableElementList oldTableRowList = tableShape.getTableRowList().copyList();

                    ArrayList<Integer[]> selectedCellList = new ArrayList<Integer[]>();

                    ShowUndoManager undoManager = null;
                    if(getShowActivity() instanceof ShowEditorActivity) {

                        undoManager = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
                        if(undoManager!=null) undoManager.beginCompoundEdit();
                    }

                    try {
                        for (int i = 0; i < tableShape.getTableRowList().size(); i++) {
                            TableElementList cellList = ((TableRow)tableShape.getTableRowList().get(i)).getTableCellList();
                            // Records, as {row, startColumn}, each row whose cell at startColumn
                            // is selected, before the columns disappear.
                            if(((TableCell)cellList.get(startColumn)).isSelected()) selectedCellList.add(new Integer[]{i, startColumn});
                        }
                        deleteColumns(tableShape, startColumn, endColumn);
                    } catch (IndexOutOfBoundsException e) {
                        // Index errors in the scan or the delete are printed and swallowed, so the
                        // after-snapshot and the edit are still posted.
                        e.printStackTrace();
                    }

                    TableGrid newTableGridList = tableShape.tableGrid.copyTableGrid();
                    TableElementList newTableRowList = tableShape.getTableRowList().copyList();

                    // undoManager is non-null only when beginCompoundEdit ran, so postEdit and
                    // endCompoundEdit pair with it.
                    if(undoManager!=null) {

                        ShowTableDeleteCellsEdit edit = new ShowTableDeleteCellsEdit((ShowEditorActivity)activity, tableShape, oldTableGridList, newTableGridList, oldTableRowList, newTableRowList, selectedCellList, selectedCells);
                        undoManager.postEdit(edit);
                        undoManager.endCompoundEdit();
                    }

                    try {
                        // Reselects cells in the column at the start of the deleted range, which
                        // now holds the column that followed it; each selected entry's row index
                        // picks the row. Example: deleting columns 3 and 4 of five leaves three
                        // columns, so index 3 steps back to 2.
                        int mergedRow = selectedCells.get(0)[1];
                        if(mergedRow == tableShape.getColumnSize()) mergedRow--; // when the last column is deleted
                        for (Integer[] selectedCell : selectedCells) {
                            int column = selectedCell[0];
                            ((TableCell)((TableRow)tableShape.getTableRowList().get(column)).getTableCellList().get(mergedRow)).setSelected(true);
                        }
                    } catch (Exception e) {
                        // Any reselection error is printed and ignored; the delete itself stands.
                        e.printStackTrace();
                    }
                }
            }

        }

        boolean used = false;
        // Only a non-debounced event calls the base class and refreshes lastActionTime; a
        // debounced one returns false. A first shape that is not a table leaves firstAction true.
        if (firstAction) {
            used = super.applyToTableShapes(shapeList, item, params);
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
