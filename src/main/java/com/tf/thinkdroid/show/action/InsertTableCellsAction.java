/*
 * Drives row and column insertion for its subclasses. executeInsertCells checks that the first
 * active shape is a table and drops repeats within debounceMillis. It then snapshots the table,
 * lets the subclass's insertCells add cells around the current selection, and posts before and
 * after states as a ShowTableInsertCellsEdit inside a compound edit. Next it resizes the table
 * shape from the layout held by the slide's TableSelectionManager and updates the popup's four
 * insert buttons against a 30 row or 30 column limit. findIndexRange supplies the min and max row
 * or column of the selection.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableSelectionManager;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowTableInsertCellsEdit;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public abstract class InsertTableCellsAction extends SelectionAction {

    /**
     * Static, so all subclasses share it: a row insert followed by a column insert within 200 ms
     * drops the second.
     */
    private static long lastActionTime = -1;
    private final int debounceMillis = 200; // ignore any double event in this interval (ms)

    protected boolean executeInsertCells(List list, Float item, ActionParams params) {

        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();

        ShapeList shapes = activity.getActiveShapes();

        IShape shape = null;
        if (shapes.getShapeCount() > 0)
            shape = shapes.getShape(0);

        // Stays true when the first shape is not a table, so the method returns true having done
        // nothing.
        boolean firstAction = true;

        if ((shape instanceof ShowTableShape)) {

            long now = System.currentTimeMillis();

            if (lastActionTime > 0) {
                long interval = now - lastActionTime;
                // A negative interval, from a clock that moved backwards, counts as a new event.
                if (interval <= debounceMillis && interval >= 0) firstAction = false; // double event isn't allowed
            }

            if (firstAction) {

                ShowTableShape table = (ShowTableShape)shape;
                // The first tracker of the active slide view carries the TableSelectionManager
                // whose hitTester later supplies the table bounds.
                TableSelectionManager selectionManager = (TableSelectionManager)((ShapeTracker) getShowActivity().getActiveSlideView().getTracker(0)).getExtraData();

                ShowViewController stateHandler = activity.getModeHandler();
                // Text selection mode is stopped before the table structure changes.
                if (stateHandler.isTextSelectMode()) stateHandler.stopTextSelectMode();

                // Read before insertCells; newSelectedCells is read after, and both go into the
                // undo edit.
                ArrayList<Integer[]> selectedCells = ShowTableUtils.getSelectedCellIndices(table);

                ShowUndoManager undoSupport = null;
                if(getShowActivity() instanceof ShowEditorActivity) {

                    undoSupport = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
                    // undoSupport is non-null only when beginCompoundEdit ran, so postEdit and
                    // endCompoundEdit below pair with it.
                    if(undoSupport!=null) undoSupport.beginCompoundEdit();
                }

                // Grid and row copies taken on each side of insertCells hold the before and after
                // states for the edit.
                TableGrid oldTableGridList = table.tableGrid.copyTableGrid();
                TableElementList oldTableRowList = table.getTableRowList().copyList();

                insertCells(table, selectedCells);

                TableGrid newTableGridList = table.tableGrid.copyTableGrid();
                TableElementList newTableRowList = table.getTableRowList().copyList();

                // refill the selectedCellsList
                ArrayList<Integer[]> newSelectedCells = ShowTableUtils.getSelectedCellIndices(table);

                if(undoSupport!=null) {
                    undoSupport.postEdit(new ShowTableInsertCellsEdit((ShowEditorActivity)getShowActivity(), table, oldTableGridList, oldTableRowList, newTableGridList, newTableRowList, selectedCells, newSelectedCells));
                    undoSupport.endCompoundEdit();
                }
                // resize the shape to the current table layout
                TableLayout2 newTableProperty = selectionManager.hitTester;

                // The four values are the layout's x, y, width and height, each scaled down and
                // rounded to int for the Rectangle.
                int paddingLeft		= Math.round(ShowUtils.scaleDown((float) newTableProperty.bounds.getX()));
                int paddingTop		= Math.round(ShowUtils.scaleDown((float) newTableProperty.bounds.getY()));
                int paddingRight	= Math.round(ShowUtils.scaleDown((float) newTableProperty.bounds.getWidth()));
                int paddingBottom	= Math.round(ShowUtils.scaleDown((float) newTableProperty.bounds.getHeight()));

                RectangularBounds shapeBounds = new RectangularBounds(new Rectangle(paddingLeft, paddingTop, paddingRight, paddingBottom));

                table.setBounds(shapeBounds);

                TabbedPopup popup = activity.getSpopupView().quaternaryMenu;

                if(popup!=null) {

                    int rowCount = table.getRowSize();
                    int colCount = table.getColumnSize();

                    // At 30 rows both row insert buttons are disabled and unselected; at 29 they
                    // stay enabled, so one more single-row insert can reach 30. Columns follow the
                    // same rule.
                    boolean canInsertRow = rowCount < 30;
                    popup.setEnabled(R.id.show_action_format_shape_table_insert_row_up, canInsertRow);
                    popup.setEnabled( R.id.show_action_format_shape_table_insert_row_below, canInsertRow);
                    if(!canInsertRow) {
                        popup.setSelected(R.id.show_action_format_shape_table_insert_row_up, false);
                        popup.setSelected( R.id.show_action_format_shape_table_insert_row_below, false);
                    }

                    boolean canInsertColumn = colCount < 30;
                    popup.setEnabled( R.id.show_action_format_shape_table_insert_column_left, canInsertColumn);
                    popup.setEnabled( R.id.show_action_format_shape_table_insert_column_right, canInsertColumn);
                    if(!canInsertColumn) {
                        popup.setSelected( R.id.show_action_format_shape_table_insert_column_left, false);
                        popup.setSelected(R.id.show_action_format_shape_table_insert_column_right, false);
                    }
                }

                // Set only after a handled insert, so a debounced event never extends the window.
                lastActionTime = System.currentTimeMillis();
            }
        }

        // False only when the event was debounced.
        return firstAction;
    }

    @Override
    protected final Object resolveItem(Object id) {

        return null;
    }

    @Override
    protected final void showDialog(Context context, Object item) {

        // item is cast to Integer; a non-Integer item throws ClassCastException.
        finishWithResult((Integer)item);
    }

    @Override
    protected boolean performAction(List list, Object item, ActionParams params) {

        // item is cast to Float before reaching executeInsertCells.
        return executeInsertCells(list, (Float)item, params);
    }

    public InsertTableCellsAction(ShowEditorActivity activity, int topResId) {

        super(activity, topResId);
    }

    /**
     * Returns {min, max} of the chosen coordinate (0 for row, 1 for column) across all entries, or
     * {0, 0} when the list is empty. Example: entries {1,2}, {1,4}, {3,3} with compareIndex 1 give
     * {2, 4}; max starts at 0, which suits non-negative indices.
     */
    protected static Integer[] findIndexRange(ArrayList<Integer[]> selectedCells, int compareIndex) {

        Integer[] indexRange = null;

        if (selectedCells.size() == 0) {

            indexRange = new Integer[] {0, 0};
        } else {

            int min = Integer.MAX_VALUE, max = 0;
            for (Integer[] selectedCoord : selectedCells) {

                Integer crd = selectedCoord[compareIndex];

                if (min > crd) min = crd;
                max = (max < crd)? crd : max;
            }
            indexRange = new Integer[] {min, max};
        }

        return indexRange;
    }

    /**
     * Subclasses change the table in place; executeInsertCells copies the grid and rows on both
     * sides of this call and resizes afterwards.
     */
    protected abstract void insertCells(ShowTableShape tableShape, ArrayList<Integer[]> selectedCells);
}
