/*
 * Splits the selected cells of the active slide table into a chosen number of rows and columns. A
 * dialog with two spinners yields a pair of counts, and performAction runs a row pass and then a
 * column pass over every selected cell inside one compound undo edit. For each cell, a pass either
 * breaks an existing merge apart at grid lines close to the wanted boundaries, or inserts grid
 * rows or columns through insertRowBetween and insertColumnBetween, which then adjust the spans of
 * the other cells. Sizes are read from a TableLayout2 that is laid out before splitting and again
 * after each insertion in the merged-cell case. The cells produced are reselected so the column
 * pass starts from the row pass's result, and copies of the grid and rows from before and after go
 * into a ShowTableSplitEdit.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableSelectionModel;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.table.TableResizeHandler;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.ShowUndoableEditListener;
import com.tf.thinkdroid.show.undo.edit.ShowTableSplitEdit;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * It evokes a dialog for inputing the number of target cells.
 * <p/>
 * 
 * If there is multiple selection in the table, the number of input is applied repeatedly the selection.
 * 
 */
public final class SplitCellsAction extends ShowDialogAction {
    // View ids of the spinners inside the dialog
    private static final int ROW_SPINNER_ID = 16;
    /**
     * Both ids are looked up again by getDialogResult, so they must stay distinct inside the
     * dialog's view tree.
     */
    private static final int COLUMN_SPINNER_ID = 17;

    /**
     * Split Cells Action
     * @param act ShowActivity
     * @param id int
     */
    public SplitCellsAction(final ShowActivity act, final int id) {
        // The cast means the action can only be built with an editor activity; any other
        // ShowActivity fails here with a ClassCastException.
        super((ShowEditorActivity) act, id);
    }

    /**
     * performAction reads the table from the editor's active shapes and ignores its shapeList
     * argument, so nothing is collected here.
     */
    @Override
    protected final List collectShapes() {
        return null;
    }

    /**
     * Returns null for every item; this action resolves no items.
     */
    @Override
    protected final Object resolveItem(final Object item) {
        return null;
    }

    /**
     * Reads both spinners by their ids and returns {rows, columns}, which performAction reads back
     * as indices 0 and 1. If either spinner has no selected item, the base class result is used
     * instead and is cast to Integer[].
     */
    @Override
    protected final Object getDialogResult(final AlertDialog dialog) {
        final Spinner rowSpinner = (Spinner) dialog.findViewById(ROW_SPINNER_ID);
        final Spinner columnSpinner = (Spinner) dialog.findViewById(COLUMN_SPINNER_ID);
        final Integer rowRepeat = (Integer) rowSpinner.getSelectedItem();
        final Integer columnRepeat = (Integer) columnSpinner.getSelectedItem();
        return ((rowRepeat != null) && (columnRepeat != null)) ? new Integer[] { rowRepeat,
                columnRepeat } : (Integer[]) super.getDialogResult(dialog);
    }

    /**
     * Builds a grid of two rows, each holding a label with weight 1 and then a spinner. Column 0,
     * the labels, may stretch and shrink while column 1 may only stretch, so a narrow dialog gives
     * up label space before spinner space.
     */
    @Override
    protected final View createDialogView(final Context context, final Object data,
                                          final AlertDialog dialog) {
        final TableRow.LayoutParams labelRowParams =
                new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        final TableLayout layout = new TableLayout(context);

        layout.setColumnStretchable(1, true);
        layout.setColumnShrinkable(0, true);
        layout.setColumnStretchable(0, true);

        final TableRow layout1 = new TableRow(context);
        layout1.setGravity(Gravity.CENTER_VERTICAL);

        final TableRow layout2 = new TableRow(context);
        layout2.setGravity(Gravity.CENTER_VERTICAL);

        layout1.addView(createLabel(context, R.string.show_label_split_cells_dialog_rows),
                labelRowParams);
        layout2.addView(createLabel(context, R.string.show_label_split_cells_dialog_columns),
                labelRowParams);

        final Spinner rowSpinner =
                createSpinner(context, ROW_SPINNER_ID);
        // The row spinner starts at index 0, value 1, and the column spinner below at index 1,
        // value 2, so confirming straight away splits each selected cell into two columns and
        // leaves the rows alone.
        rowSpinner.setSelection(0);
        layout1.addView(rowSpinner);

        final Spinner columnSpinner =
                createSpinner(context, COLUMN_SPINNER_ID);
        columnSpinner.setSelection(1);
        layout2.addView(columnSpinner);

        final TableLayout.LayoutParams layoutParams =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 6);

        layout.addView(layout1);
        layout.addView(layout2);
        // setPadding takes raw pixels, not density-independent units.
        layout.setPadding(33, 33, 33, 33);

        return layout;
    }

    /**
     * Creates a spinner with the given view id whose items are the Integers 1 to 5 in order, so
     * selection index n is the count n + 1. getDialogResult casts the selected item to Integer, so
     * the items must stay Integer objects.
     */
    private static Spinner createSpinner(final Context context, final int id) {
        final int I_LOWEST_RANGE = 1;
        final int I_HIGHEST_RANGE = 5;

        final Spinner spinner = new Spinner(context);
        spinner.setPadding(0, 0, 0, 0);
        spinner.setId(id);

        final ArrayList<Integer> rows = new ArrayList<Integer>();
        for (int i = I_LOWEST_RANGE; i <= I_HIGHEST_RANGE; i++) {
            rows.add(i);
        }

        final ArrayAdapter adapter =
                new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, rows);
        spinner.setAdapter(adapter);
        return spinner;
    }

    private static TextView createLabel(final Context context, final int labelId) {
        final TextView label = new TextView(context);
        label.setText(labelId);
        label.setTextAppearance(context, android.R.attr.textAppearanceMedium);
        // setTextSize(float) uses scaled pixels, so this size follows the user's font scale.
        label.setTextSize(20);
        return label;
    }

    @Override
    protected final int getTitleResId() {
        return R.string.show_label_split_cells_dialog;
    }

    /**
     * Split the columns in the table according to the spiit count.
     * @param shape
     * @param splitCount
     * @param ip
     * @param shapeLayout
     */
    private void splitCellColumns(final ShowTableShape shape, int splitCount, final Point ip,
            final TableLayout2 shapeLayout) {
        // Point.x is used as the row index and Point.y as the column index throughout this class;
        // rc is the cell at row ip.x, column ip.y.
        final TableCell rc = (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(ip.x))
                .getTableCellList().get(ip.y);
        // A cell covered by a horizontal merge is skipped; only a merge start or a plain cell is
        // split.
        if (rc.isHorizontalMerge()) {
            return;
        }
        if (rc.getGridSpan() == 1) { // If it didn't be merged
            // The width is taken from grid column ip.y in document units. With a width of 3000 and
            // splitCount 3, eachWidth is 1000: the first pass gives column ip.y 2000 and the new
            // column 1000, the second gives ip.y 1000 and the next new column 1000, ending with
            // three columns of 1000.
            final int itgrid = ((TableGridColumn) shape.tableGrid.getGridColumnList().get(ip.y)).getWidth()
                    .getValue().intValue();
            final int eachWidth = itgrid / splitCount;
            final Point secondIp = ip.getLocation();

            // For a cell that spans several rows the split range reaches its last row, so every
            // row the cell covers gets its own part of the new column.
            if (rc.getRowSpan() > 1) {
                secondIp.x = secondIp.x + rc.getRowSpan() - 1;
            }

            // Each pass inserts one column directly right of ip.y and gives ip.y the remaining
            // width; columns inserted earlier move one place further right.
            for (int i = 0; i < (splitCount - 1); i++) {
                final int newColumnWidth = itgrid - (eachWidth * (i + 1));
                insertColumnBetween(2, shape, ip, secondIp, newColumnWidth, shapeLayout);
            }
        } else { // If it has been merged
            // moveLeft decides whether the insertion loop at the end of this branch runs at all.
            boolean moveLeft = false;
            // cellWidth is the whole merged cell in layout units, so 300 split three ways gives a
            // target part width of 100.
            final int cellWidth = measureCell(shape, ip.x, ip.y, shapeLayout, true).getIntWidth();
            int width = 0;
            final int splittedCellWidth = cellWidth / splitCount; 

            // If selected grid is more than 1 and equal to the splitCount
            if (splitCount == rc.getGridSpan()) {
                // Runs from the right so that each clearHorizontalMerge call splits off exactly
                // one column. With gridSpan 3 at column 0, i is 1 and then 0: the first call makes
                // column 2 its own cell and cuts the start to span 2, the second does the same for
                // column 1 and leaves the start with span 1.
                for (int i = ip.y + rc.getGridSpan() - 2; i >= ip.y; i--) {
                    clearHorizontalMerge(shape, ip.x, i, ip.y);
                }
            } else {  // If selected grid is more than 1 but not equal to the splitCount
                // When the counts differ, existing grid lines are reused where they fit: this walk
                // from the left sums column widths and, each time the sum is within 10 layout
                // units of one part width, breaks the merge after column i and starts summing
                // again from zero.
                Point loopPoint = ip.getLocation();
                int left = loopPoint.y;
                int right = left + rc.getGridSpan() - 1;
                
                for (int i = left; i < right; i++) {
                    final int columnWidth = measureCell(shape, loopPoint.x, i, shapeLayout, false).getIntWidth();
                    width += columnWidth;
                    
                    if (Math.abs(splittedCellWidth - width) < 10) {
                        moveLeft = true;
                        clearHorizontalMerge(shape, ip.x, i, ip.y);
                        width = 0;

                        // Each grid line reused this way is one part fewer that needs a new
                        // column.
                        splitCount--;
                    }

                    // Once only one part remains, the rest of the cell stays merged and the walk
                    // stops.
                    if (splitCount <= 1) {
                        break;
                    }
                }

                // The range is rebuilt from ip and the span of rc, which the walk above may
                // already have reduced.
                loopPoint = ip.getLocation();
                left = loopPoint.y;
                right = left + rc.getGridSpan() - 1;

                // The same search runs from the rightmost covered column leftwards, making column
                // i a new start when the widths summed from the right come within 10 units of a
                // part. moveLeft is set on entry even if nothing matches, so any parts still
                // missing are inserted below.
                if (splitCount > 1) {
                    moveLeft = true;
                    width = 0;
                    for (int i = right; i > loopPoint.y; i--) {
                        final int columnWidth = measureCell(shape, loopPoint.x, i, shapeLayout, false).getIntWidth();
                        width += columnWidth;

                        if (Math.abs(splittedCellWidth - width) < 10) {
                            moveLeft = true;
                            clearHorizontalMerge(shape, ip.x, i - 1, ip.y);
                            width = 0;

                            splitCount--;
                        }
                    }
                }
            }

            // If there are more column to split
            if ((splitCount > 1) && moveLeft) {
                int i = 0;
                while (i < splitCount - 1) {
                    // loopPoint restarts at ip for every part, so each search measures from the
                    // left edge of the cell again.
                    final Point loopPoint = ip.getLocation();
                    // widen the measured range until it passes the next split position
                    while (true) {
                        int width_l = 0;
                        final int left = ip.y;
                        final int right = loopPoint.y;

                        for (int b = left; b <= right; b++) {
                            final int val = measureCell(shape, ip.x, b, shapeLayout, false).getIntWidth();
                            width_l += val;
                        }

                        // Each round widens [ip.y, loopPoint.y] until its width passes the
                        // (i+1)-th split position. A new column is then inserted after loopPoint,
                        // sized so the part left of the cut ends at that position. For example,
                        // with splittedCellWidth 100 and widths 60 + 70 = 130, the inserted width
                        // is 70 - (130 - 100) = 40, converted to document units.
                        if (width_l > ((i + 1) * splittedCellWidth)) {
                            final Point secondIp = loopPoint.getLocation();
                            final int _cellWidth =
                                    measureCell(shape, secondIp.x, secondIp.y, shapeLayout, false).getIntWidth();
                            final int newColumnWidth = 
                                    (int) ShowUtils.scaleUp(_cellWidth - (width_l - ((i + 1) * splittedCellWidth)));

                            insertColumnBetween(2, shape, secondIp, secondIp, newColumnWidth, shapeLayout);

                            // measureCell reads from shapeLayout, so the table is laid out again
                            // here; without it the next part would be measured against widths from
                            // before this insertion.
                            shapeLayout.layoutTable(getShowActivity(), shape);
                            i++;
                            break;
                        }
                        loopPoint.y = loopPoint.y + 1;
                    }
                }
            }
        }
    }

    /**
     * Inserts a column to the right of ip1 and corrects the spans of the affected cells.
     * @param numberOfColumnsToInsert int
     * @param ip1 Location(top left) 
     * @param ip2 Location(bottom right) 
     * @param newColumnWidth Integer
     */
    private void insertColumnBetween(final int numberOfColumnsToInsert, final ShowTableShape shape,
            final Point ip1, final Point ip2, final Integer newColumnWidth,
            final TableLayout2 shapeLayout) {
        // top and bottom are the rows the split applies to, taken in either order from ip1 and
        // ip2; in rows outside them the new column is merged into the existing cells.
        final Integer top = (ip1.x < ip2.x) ? (Integer) ip1.x : (Integer) ip2.x;
        final Integer bottom = (ip1.x < ip2.x) ? (Integer) ip2.x : (Integer) ip1.x;
        // itgrid is the width column ip1.y keeps; without a given width it defaults to half the
        // measured cell width.
        final long itgrid =
                (newColumnWidth != null) ? newColumnWidth :
                    ((measureCell(shape, ip1.x, ip1.y, shapeLayout, false).getIntWidth()) / 2);

        // The grid is copied before the insertion so the old widths can still be read after
        // insertRowsOrColumns changes the live column list.
        final TableElementList oldTableGridColumnList = 
                shape.tableGrid.copyTableGrid().getGridColumnList();

        // Insert a own column between
        insertRowsOrColumns(shape, ip1, ShowTableUtils.AddDirection.Right, 1);
        
        final TableElementList newTableGridColumnList = shape.tableGrid.getGridColumnList();

        // k indexes the new list while the loop walks the old one. With ip1.y 1, old column 0 goes
        // to new 0, old 1 to new 2 and old 2 to new 3, leaving new column 1 for the loop below.
        int k = 0;
        for (final TableGridColumn l : (Iterable<TableGridColumn>) oldTableGridColumnList) {
            // The copy stops early if the new list has fewer columns than needed.
            if (k >= newTableGridColumnList.size())
                break;

            if (k == ip1.y) {
                // The old widths are copied over with the new columns skipped. Column ip1.y and
                // the columns inserted after it are set again in the loop below.
                k = k + numberOfColumnsToInsert - 1;
            }

            ((TableGridColumn) newTableGridColumnList.get(k++)).setWidth(STCoordinate.valueOf(l.getWidth().getValue()));
        }

        // Column ip1.y gets itgrid and the new column after it the rest of the old ip1.y width: an
        // old width of 3000 with itgrid 2000 gives 2000 and 1000.
        for (int j = ip1.y; j < ip1.y + numberOfColumnsToInsert; j++) {
            final long newWidth =
                    ((j == ip1.y) ? itgrid : (((TableGridColumn) oldTableGridColumnList.get(ip1.y))
                            .getWidth().getValue() - itgrid));
            // Columns are never made narrower than the minimum width
            final STCoordinate newSTWidth =
                    newWidth < TableResizeHandler.DEFAULT_MARGIN ? 
                            STCoordinate.valueOf((long) TableResizeHandler.DEFAULT_MARGIN) :
                        STCoordinate.valueOf(newWidth);
            ((TableGridColumn) newTableGridColumnList.get(j)).setWidth(newSTWidth);
        }

        // Set the width of TableShape
        int totalWidth = 0;
        // The shape's width is reset to the sum of all grid column widths, which ends up larger
        // than before when the minimum width was applied above.
        for (final TableGridColumn t : (Iterable<TableGridColumn>) shape.tableGrid.getGridColumnList()) {
            totalWidth += t.getWidth().getValue().intValue();
        }
        ((RectangularBounds) shape.getBounds()).setWidth(totalWidth);

        // Mark the new column as merged in the rows outside the split range
        final TableElementList rowList = shape.getTableRowList();
        // With numberOfColumnsToInsert 2 only column ip1.y + 1, the inserted column, is marked as
        // covered.
        for (int r = 0; r < shape.getRowSize(); r++) { // Iterate a row in the table
            final TableElementList columnList =
                    ((com.tf.show.doc.table.TableRow) rowList.get(r)).getTableCellList();

            if ((r < top) || (r > bottom)) { // rows outside the split range
                for (int i = ip1.y + 1; i < ip1.y + numberOfColumnsToInsert; i++) {
                    ((TableCell) columnList.get(i)).setHorizontalMerge(true);
                }
            }
        }

        // This second pass over every row repairs the grid spans around column ip1.y after the new
        // column was added.
        for (int r = 0; r < shape.getRowSize(); r++) {
            final TableElementList columnList =
                    ((com.tf.show.doc.table.TableRow) rowList.get(r)).getTableCellList();
            final TableCell tcModel = (TableCell) columnList.get(ip1.y);

            if ((r >= top) && (r <= bottom)) { // rows inside the split range
                // In the split rows, a merge that started at ip1.y now ends there. The new
                // neighbour cell takes over the rest of the span.
                if (tcModel.getGridSpan() > 1) { // If it starts a merge, the next cell takes over the rest of the span
                    // A start at ip1.y with span 3 becomes a single cell and column ip1.y + 1
                    // becomes a start of span 2.
                    final TableCell tc = (TableCell) columnList.get(ip1.y + 1);
                    tc.setHorizontalMerge(false);
                    tc.setGridSpan(tcModel.getGridSpan() - 1);
                    tcModel.setGridSpan(1);
                } else if (tcModel.isHorizontalMerge()) { // a hMerge cell ->
                    final TableCell tc = (TableCell) columnList.get(ip1.y + 1);

                    // find the length of the covered span.
                    int grspan = 1;
                    // grspan starts at 1 for column ip1.y + 1 itself and grows by one for each
                    // covered cell directly after it.
                    for (int i = ip1.y + 2; i <= shape.getColumnSize() - 1; i++) {
                        final TableCell tcHmerge = (TableCell) columnList.get(i);
                        if (tcHmerge.isHorizontalMerge()) {
                            grspan++;
                        } else {
                            break;
                        }
                    }
                    // and set the span;
                    tc.setHorizontalMerge(false);
                    tc.setGridSpan(grspan);

                    // decrease the span of the preceding merge start
                    if (grspan > 1) {
                        // Walks left from ip1.y - 1 to the nearest merge start and takes grspan
                        // columns off it, since those columns now belong to the new start.
                        for (int i = ip1.y - 1; ; i--) {
                            final TableCell tcBack = (TableCell) columnList.get(i);
                            if (tcBack.getGridSpan() > 1) {
                                final int oldSpan = tcBack.getGridSpan();
                                tcBack.setGridSpan(oldSpan - grspan);
                                break;
                            }
                        }
                    }
                }
            } else if (tcModel.getGridSpan() <= 1) { // rows outside the split range
                if (tcModel.isHorizontalMerge()) { // a hMerge cell ->
                    // find the length of the covered span.
                    int endIdx = shape.getColumnSize() - 1;
                    for (int i = ip1.y + 1; i < shape.getColumnSize(); i++) {
                        final TableCell tcHmerge = (TableCell) ((com.tf.show.doc.table.TableRow) shape
                                .getTableRowList().get(r)).getTableCellList().get(i);
                        if (tcHmerge.isHorizontalMerge() == false) {
                            endIdx = i - 1;
                            break;
                        }
                    }

                    // and extend the preceding merge start up to the end of the span;
                    for (int i = ip1.y - 1; ; i--) {
                        final TableCell tcBack =
                                (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(r))
                                        .getTableCellList().get(i);
                        if (tcBack.getGridSpan() > 1) {
                            tcBack.setGridSpan(endIdx - i + 1);
                            break;
                        }
                    }
                } else {
                    // it is a single cell
                    tcModel.setGridSpan(numberOfColumnsToInsert);
                }
            }
        }

        // Listeners are notified once, after the widths and all spans have been updated.
        shape.fireTableCellChangeEvent();
    }

    /**
     * Copies each selected location into a new list and, for a cell spanning several rows, adds
     * one point per covered row starting with its own row, so the start location appears twice.
     * The list is later used to reselect cells, where a repeated point only selects the same cell
     * again; spans across columns are not expanded here.
     */
    private static ArrayList expandSelectionWithSpans(final ShowTableShape shape,
            final ArrayList shapeIdList) {
        final ArrayList expandedList = new ArrayList();
        for (final Object obj : shapeIdList) {
            final Point selectedIp = (Point) obj;
            expandedList.add(selectedIp.getLocation());

            final TableCell tc =
                    (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(selectedIp.x))
                            .getTableCellList().get(selectedIp.y);
            if (tc.getRowSpan() > 1) {
                for (int i = 0; i < tc.getRowSpan(); i++) {
                    expandedList.add(new Point(selectedIp.x + i, selectedIp.y));
                }
            }
        }

        return expandedList;
    }

    /**
     * Makes the cell at column + 1 a merge start covering itself and the covered cells directly
     * after it, and shortens the earlier start by the same count. Example: with a start at column
     * 2 of span 4 and column 3 given, column 4 becomes a start of span 2 and column 2 drops to
     * span 2.
     */
    private static void clearHorizontalMerge(final ShowTableShape shape, final int row,
            final int column, final int origin) {
        // The last column has no column + 1 to split off.
        if (column == (shape.getColumnSize() - 1)) {
            // If the selected cell is in the last column, do nothing
            return;
        }

        final TableCell tc1 =
                (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(row))
                        .getTableCellList().get(column + 1);

        // find the length of the covered span.
        int endIdx = 1;
        // endIdx starts at 1 for column + 1 itself and grows by one for each directly following
        // covered cell.
        for (int i = column + 2; i <= shape.getColumnSize() - 1; i++) {
            final TableCell tcHmerge =
                    (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(row))
                            .getTableCellList().get(i);
            if (tcHmerge.isHorizontalMerge()) {
                endIdx++;
            } else {
                break;
            }
        }
        // and set the span;
        tc1.setHorizontalMerge(false);
        tc1.setGridSpan(endIdx);

        // The column tested is i + 1, so the first test is column itself; the loop ends at the
        // first start found or after testing column origin.
        for (int i = column - 1; ; i--) {
            final TableCell tcBack =
                    (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(row))
                            .getTableCellList().get(i + 1);
            if (tcBack.getGridSpan() > 1) {
                final int oldSpan = tcBack.getGridSpan();
                tcBack.setGridSpan(oldSpan - endIdx);
                break;
            }
            if (i < origin) {
                break;
            }
        }
    }

    /**
     * Unlike clearHorizontalMerge, row is itself the covered cell that becomes the new start. It
     * counts row plus the covered cells directly below, unmerges row with that span, and takes the
     * same count off the nearest start above, testing rows row - 1 down to origin. Example: with a
     * start at row 0 of span 3 and row 2 given, row 2 becomes span 1 and row 0 drops to span 2.
     */
    private static void clearVerticalMerge(final ShowTableShape shape, final int row,
            final int column, final int origin) {
        final TableElementList tableRowList = shape.getTableRowList();
        final TableCell tc0 =
                (TableCell) ((com.tf.show.doc.table.TableRow) tableRowList.get(row)).getTableCellList()
                        .get(column);
        if (tc0.isVerticalMerge() == false) {
            // If the selected cell does not belong to vMerge, do nothing;
            return;
        }

        // find the length of the covered span.
        int endIdx = 1;
        for (int i = row + 1; i <= shape.getRowSize() - 1; i++) {
            final TableCell tc1 =
                    (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(i))
                            .getTableCellList().get(column);
            if (tc1.isVerticalMerge()) {
                endIdx++;
            } else {
                break;
            }
        }
        // and set the span;
        tc0.setVerticalMerge(false);
        tc0.setRowSpan(endIdx);

        for (int i = row - 1; ; i--) {
            final TableCell tcBack = (TableCell) ((com.tf.show.doc.table.TableRow) tableRowList.get(i))
                    .getTableCellList().get(column);
            if (tcBack.getRowSpan() > 1) {
                final int oldSpan = tcBack.getRowSpan();
                tcBack.setRowSpan(oldSpan - endIdx);
                break;
            }
            if (i - 1 < origin) {
                break;
            }
        }
    }

    /**
     * Split the rows in the table according to the spiit count.
     * @param shape
     * @param splitCount
     * @param ip
     * @param shapeLayout
     */
    private void splitCellRows(final ShowTableShape shape, int splitCount, final Point ip,
            final TableLayout2 shapeLayout) {
        // rc is the cell at row ip.x, column ip.y.
        final TableCell rc = (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(ip.x))
                .getTableCellList().get(ip.y);
        // A cell covered by a vertical merge is skipped; only a merge start or a plain cell is
        // split.
        if (rc.isVerticalMerge()) {
            return;
        }
        if (rc.getRowSpan() == 1) {
            // If it didn't be merged
            final int itgrid = ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(ip.x)).getRowHeight()
                    .getValue().intValue();
            final int eachHeight = itgrid / splitCount;
            final Point secondIp = ip.getLocation();

            // For a cell spanning several columns, the split range reaches its last column so the
            // new row is split under the whole cell.
            if (rc.getGridSpan() > 1) {
                secondIp.y = secondIp.y + rc.getGridSpan() - 1;
            }

            for (int i = 0; i < (splitCount - 1); i++) {
                final int newRowHeight = itgrid - (eachHeight * (i + 1));
                insertRowBetween(2, shape, ip, secondIp, newRowHeight, shapeLayout);
            }
        } else {
            // If it has been merged,
            boolean moveTop = false;
            // cellHeight is the whole merged cell in layout units, so 300 split three ways gives a
            // target part height of 100.
            final int cellHeight = measureCell(shape, ip.x, ip.y, shapeLayout, true).getIntHeight();
            int height = 0;
            final int splittedCellHeight = cellHeight / splitCount; 

            if (splitCount == rc.getRowSpan() ) { // If selected grid is more than 1 and equal to the splitCount
                // Runs from the last covered row up to ip.x + 1, and each call makes row i its own
                // cell. With rowSpan 3 at row 0, row 2 and then row 1 become single cells and row
                // 0 ends with span 1.
                for (int i = ip.x + rc.getRowSpan() - 1; i > ip.x; i--) {
                    clearVerticalMerge(shape, i, ip.y, ip.x);
                }
            } else { // If selected grid is more than 1 but not equal to the splitCount
                // When the counts differ, existing row lines are reused where they fit: this walk
                // from the top sums row heights and, each time the sum is within 10 layout units
                // of one part height, makes row i + 1 a new start and sums again from zero.
                Point loopPoint = ip.getLocation();
                int left = loopPoint.x;
                int right = left + rc.getRowSpan() - 1;
                
                for (int i = left; i < right; i++) {
                    final int rowHeight = measureCell(shape, i, loopPoint.y, shapeLayout, false).getIntHeight();
                    height += rowHeight;
                    
                    if (Math.abs(splittedCellHeight - height) < 10) {
                        final int tRowIdx = i + 1;
                        clearVerticalMerge(shape, tRowIdx, ip.y, ip.x);
                        moveTop = true;
                        height = 0;
                        splitCount--;
                    }

                    if (splitCount <= 1) {
                        break;
                    }
                }

                // The range is rebuilt from ip and the span of rc, which the walk above may
                // already have reduced.
                loopPoint = ip.getLocation();
                left = loopPoint.x;
                right = left + rc.getRowSpan() - 1;

                // The same search runs from the bottom row upwards, making row i a new start when
                // the heights summed from the bottom come within 10 units of a part. moveTop is
                // set on entry even if nothing matches, so any parts still missing are inserted
                // below.
                if (splitCount > 1) {
                    moveTop = true;
                    height = 0;
                    for (int i = right; i > loopPoint.x; i--) {
                        final int _rowHeight = measureCell(shape, i, loopPoint.y, shapeLayout, false).getIntHeight();

                        height += _rowHeight;
                        if (Math.abs(splittedCellHeight - height) < 10) {
                            final int tRowIdx = i;
                            clearVerticalMerge(shape, tRowIdx, ip.y, ip.x);
                            moveTop = true;
                            height = 0;
                            splitCount--;
                        }
                    }
                }
            }

            // If there are more row to split
            if ((splitCount > 1) && moveTop) {
                int i = 0;
                while (i < splitCount - 1) {
                    final Point loopPoint = ip.getLocation();
                    // extend the measured range until it passes the next split position
                    while (true) {
                        final int left = ip.x;
                        final int right = loopPoint.x;
                        int height_l = 0;

                        for (int a = left; a <= right; a++) {
                            final int val = measureCell(shape, a, ip.y, shapeLayout, false).getIntHeight();
                            height_l += val;
                        }

                        // With splittedCellHeight 100 and rows of 60 and 70 summing to 130 for
                        // part 0, the row at loopPoint keeps 70 - 30 = 40 layout units, scaled to
                        // document units, and the row inserted below it takes its own height minus
                        // that amount.
                        if (height_l > ((i + 1) * splittedCellHeight)) {
                            final Point secondIp = loopPoint.getLocation();
                            final int _cellHeight =
                                    measureCell(shape, secondIp.x, secondIp.y, shapeLayout, false).getIntHeight();
                            final int nhgt = (int) ShowUtils.scaleUp(
                                    _cellHeight - (height_l - ((i + 1) * splittedCellHeight)));

                            insertRowBetween(2, shape, secondIp, secondIp, nhgt, shapeLayout);

                            // measureCell reads from shapeLayout, so the table is laid out again
                            // before the next part is measured.
                            shapeLayout.layoutTable(getShowActivity(), shape);
                            i++;
                            break;
                        }
                        loopPoint.x = loopPoint.x + 1;
                    }
                }
            }
        }
    }

    // Measures the bounds of the cell at the given row and column
    private static RectangularBounds measureCell(final ShowTableShape shape, final int row,
            final int column, final TableLayout2 shapeLayout, final boolean isGrid) {
        final RectangularBounds bounds = (RectangularBounds) shape.getBounds();
        final TableElementList tcList =
                ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(row)).getTableCellList();
        final Rectangle2D cellRect =
                shapeLayout.getCellBounds(tcList, row, column, isGrid); // (the layout holds the table's column widths and row heights)
        // The cell bounds are truncated to int, so fractions are dropped before callers add widths
        // or heights together.
        return new RectangularBounds(new Rectangle((int) cellRect.getX(), (int) cellRect.getY(),
                (int) cellRect.getWidth(), (int) cellRect.getHeight()));
    }

    /**
     * Inserts a row below ip1 and corrects the spans of the affected cells.
     * @param numberOfRowsToInsert
     * @param ip1
     * @param ip2
     * @param newRowHeight
     */
    private void insertRowBetween(final int numberOfRowsToInsert, final ShowTableShape shape,
            final Point ip1, final Point ip2, final Integer newRowHeight,
            final TableLayout2 shapeLayout) {
        final TableElementList rowList = shape.getTableRowList();
        // left and right are the columns the split applies to, taken in either order from ip1 and
        // ip2.
        final Integer left = (ip1.y < ip2.y) ? (Integer) ip1.y : (Integer) ip2.y;
        final Integer right = (ip1.y < ip2.y) ? (Integer) ip2.y : (Integer) ip1.y;
        // itgrid is the height row ip1.x keeps; without a given height it defaults to half the
        // measured cell height.
        final long itgrid = (newRowHeight != null) ? newRowHeight :
            ((measureCell(shape, ip1.x, ip1.y, shapeLayout, false).getIntHeight())) / 2;

        // Insert own row into the given address
        insertRowsOrColumns(shape, ip1, ShowTableUtils.AddDirection.Below, 1);

        // The row at ip1.x is given the new height. The inserted row below it is reduced by the
        // same amount in the loop further down.
        final com.tf.show.doc.table.TableRow newRow = (com.tf.show.doc.table.TableRow) rowList.get(ip1.x);
        newRow.setRowHeight(STCoordinate.valueOf(itgrid));

        final TableElementList cellList = newRow.getTableCellList();
        // Only cells of row ip1.x are visited here; the inserted row below is handled in the loop
        // at the end.
        for (int c = 0; c < cellList.size(); c++) {
            final TableCell tc = (TableCell) cellList.get(c);

            if ((c >= left) && (c <= right)) {
                // modification in the target cell
                if (tc.getRowSpan() > 1) {
                    // A start inside the split range hands its whole old span to the cell below it
                    // in the inserted row and becomes a single-row cell.
                    final TableCell tcModel =
                            (TableCell) ((com.tf.show.doc.table.TableRow) rowList.get(ip1.x + 1))
                                    .getTableCellList().get(c);

                    tcModel.setRowSpan(tc.getRowSpan());
                    tcModel.setVerticalMerge(false);
                    tc.setRowSpan(1);
                } else if (tc.isVerticalMerge()) {
                    final TableCell tcModel =
                            (TableCell) ((com.tf.show.doc.table.TableRow) rowList.get(ip1.x + 1))
                                    .getTableCellList().get(c);

                    if (tcModel.isVerticalMerge()) {
                        // find the length of the covered span.
                        int grspan = 1;
                        // grspan starts at 1 for row ip1.x + 1 and grows by one for each covered
                        // cell directly below it.
                        for (int i = ip1.x + 2; i <= shape.getRowSize() - 1; i++) {
                            if (((TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(i))
                                    .getTableCellList().get(c)).isVerticalMerge()) {
                                grspan++;
                            } else {
                                break;
                            }
                        }

                        // and set the span;
                        tcModel.setVerticalMerge(false);
                        tcModel.setRowSpan(grspan);

                        // decrease the span of the merge start above
                        for (int i = ip1.x - 1; ; i--) {
                            final TableCell tcBack =
                                    (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList().get(i))
                                            .getTableCellList().get(c);
                            if (tcBack.getRowSpan() > 1) {
                                final int oldSpan = tcBack.getRowSpan();
                                tcBack.setRowSpan(oldSpan - grspan);
                                break;
                            }
                        }
                    }
                }
            } else {
                // modification for the cells outside the split range
                if (tc.getRowSpan() > 1) {
                    // it is already a vertical merged cell
                    tc.setRowSpan(tc.getRowSpan() + 1);
                } else if (tc.isVerticalMerge() == false) {
                    // it is a single cell
                    tc.setRowSpan(2);
                }
            }
        }

        // put MERGE marks in extended rows
        for (int r = ip1.x + 1; r < ip1.x + numberOfRowsToInsert; r++) {
            final com.tf.show.doc.table.TableRow tempRow =
                    (com.tf.show.doc.table.TableRow) shape.getTableRowList().get(r);

            // With numberOfRowsToInsert 2 this loop visits only row ip1.x + 1, the inserted row:
            // its height loses itgrid, and its cells outside the split range are marked as covered
            // so the spans set above reach over them.
            tempRow.setRowHeight(STCoordinate.valueOf(tempRow.getRowHeight().getValue().longValue() - itgrid));
            final TableElementList tempCellList = tempRow.getTableCellList();

            for (int c = 0; c < tempCellList.size(); c++) {
                if ((c < left) || (c > right)) {
                    final TableCell tcModel = (TableCell) tempCellList.get(c);
                    tcModel.setVerticalMerge(true);
                }
            }
        }
        // Listeners are notified once, after the heights and all spans have been updated.
        shape.fireTableCellChangeEvent();
    }

    /**
     * Works out the insert index for the direction, inserts index rows or columns through
     * ShowTableUtils, then fires a bounds change and returns that index. With startPoint (2, 3),
     * Right and index 1, one column is inserted at position 4 next to column 3. A null startPoint
     * means the table edge: position 0 for Left and Upper, the current size for Right and Below.
     */
    private int insertRowsOrColumns(final ShowTableShape shape, final Point startPoint,
            final ShowTableUtils.AddDirection direction, final int index) {
        int insPosition = -1;
        switch (direction) {
            case Left:
                insPosition = (startPoint == null) ? 0 : (startPoint.y > 0) ? startPoint.y : 0;
                break;

            case Right:
                insPosition =
                        (startPoint == null) ? shape.getColumnSize() : (startPoint.y + index);
                break;
            case Upper:
                insPosition = (startPoint == null) ? 0 : (startPoint.x > 0) ? startPoint.x : 0;
                break;
            case Below:
                insPosition = (startPoint == null) ? shape.getRowSize() : (startPoint.x + index);
                break;
            default:
                break;
        }

        // Insertions are recorded through the text undo listener while performAction has its
        // compound edit open.
        final ShowUndoManager undoManager = ((ShowEditorActivity) getShowActivity()).getUndoSupport();
        final ShowUndoableEditListener undoEditListener = undoManager.textUndo;
        final int allSize = shape.getColumnSize();
        switch (direction) {
            case Left:
                ShowTableUtils.insertColumns(undoEditListener, shape,
                        (startPoint != null ? startPoint.y : 0), insPosition, index);
                break;
            case Right:
                ShowTableUtils.insertColumns(undoEditListener, shape,
                        (startPoint != null) ? startPoint.y + index - 1 : (allSize - 1), insPosition,
                        index);
                break;
            case Upper:
                ShowTableUtils.insertRows(undoEditListener, shape,
                        (startPoint != null ? startPoint.x : 0), insPosition, index);
                break;
            case Below:
                ShowTableUtils.insertRows(undoEditListener, shape,
                        (startPoint != null) ? startPoint.x + index - 1 : (shape.getRowSize() - 1), insPosition,
                        index);
                break;
            default:
                break;
        }

        shape.fireTableBoundsChangeEvent();

        return insPosition;
    }

    /**
     * Expects the dialog result as Integer[] under the key thinkdroid.action.selected, rows at
     * index 0 and columns at index 1; anything else returns false without touching the table.
     * Returns true once a table was processed, also when an exception was caught during the split.
     */
    @Override
    protected final boolean performAction(final List shapeList, final Object data,
                                          final ActionParams params) {
        final Object selected = params.get("thinkdroid.action.selected");
        if ((selected instanceof Integer[])) {
            final Integer[] selectionResult = (Integer[]) selected;
            final int selectedNumRows = selectionResult[0];
            // selectedNumRepeat is the column count; a count of 1 skips that pass.
            final int selectedNumRepeat = selectionResult[1];

            final ShowActivity activity = getShowActivity();
            final ShowEditorActivity editor = (ShowEditorActivity) activity;
            final ShapeList selectedShapes = editor.getActiveShapes();

            // With no active shape nothing happens and false is returned; only the first active
            // shape is used and it must be a ShowTableShape.
            if ((selectedShapes != null) && (selectedShapes.getShapeCount() > 0)) {
                final ShowTableShape shape = (ShowTableShape) selectedShapes.getShape(0);

                // store the locations of selected cells before the spliting table;
                // they are for recovering selection because the locations could be modified
                final ArrayList shapeIdList = ShowTableUtils.getSelectedCellIndices(shape);

                Point ip;
                final ShowUndoManager sum = editor.getUndoSupport();
                final DrawingUndoManager dum = sum.tableUndo;
                // The table undo manager is detached and the compound edit ended on both the
                // normal and the failing path; only the normal path posts the split edit.
                try {
                    sum.beginCompoundEdit();
                    dum.attachToCurrent();

                    // These copies are taken before any change; with the copies taken after
                    // optimizing, the undo edit holds both states of the table.
                    final TableGrid oldGrid = shape.tableGrid.copyTableGrid();
                    final TableElementList oldRows = shape.getTableRowList().copyList();
                    // Accessing Layout for Renderer
                    final TableLayout2 shapeLayout = new TableLayout2();
                    // Laid out once before splitting so measureCell has current cell bounds for
                    // the first measurements.
                    shapeLayout.layoutTable(activity, shape);

                    // Create a selection model for the given table
                    final TableSelectionModel stm = TableSelectionModel.createSelectionModel(shape);

                    if (stm.hasSelection()) {
                        // step 1. row spliting
                        if ((selectedNumRows > 1) && stm.hasSelection()) {
                            final ArrayList selectedCellIpList = stm.toViewLocationList();

                            final ArrayList<Point> secondList =
                                    expandSelectionWithSpans(shape, selectedCellIpList);

                            // colfCount is the number of rows added so far. It is refreshed only
                            // when the row of the next location changes, so locations on the same
                            // row share one offset: rows added for an earlier cell of that row lie
                            // below it. If splitting row 1 added 2 rows, a cell at row 3 is split
                            // at row 5.
                            int colfCount = 0;
                            int nextRow = ((Point) selectedCellIpList.get(0)).x;
                            final int oriRowIndex = shape.getRowSize();

                            for (int a = 0; a < selectedCellIpList.size(); a++) {
                                ip = ((Point) selectedCellIpList.get(a)).getLocation();
                                if (nextRow != ip.x) {
                                    nextRow = ip.x;
                                    colfCount = shape.getRowSize() - oriRowIndex;
                                }
                                ip.x += colfCount;
                                splitCellRows(shape, selectedNumRows, ip, shapeLayout);

                                // Walks down column ip.y over the rows the split produced,
                                // collecting every covered row of each start into secondList for
                                // reselection.
                                int currentSpan = 0;
                                final TableElementList tableRowList = shape.getTableRowList();

                                // Iterate the cells in the column until the spanning count
                                for (int s = 0; s < selectedNumRows; s++) {
                                    // If spanned row index is bigger than the number of rows, then stop the iteration
                                    if (ip.x + currentSpan >= tableRowList.size()) {
                                        break;
                                    }

                                    final TableCell driver =
                                            (TableCell) ((com.tf.show.doc.table.TableRow) tableRowList
                                                    .get(ip.x + currentSpan)).getTableCellList().get(ip.y);

                                    // Cells covered by a vertical merge are skipped
                                    if (driver.isVerticalMerge()) {
                                        currentSpan = currentSpan + 1;
                                        continue;
                                    }

                                    final int span =
                                            ((TableCell) ((com.tf.show.doc.table.TableRow) tableRowList
                                                    .get(ip.x + currentSpan)).getTableCellList().get(ip.y))
                                                    .getRowSpan();
                                    // A start spanning several rows adds every row it covers, and
                                    // currentSpan jumps past them.
                                    if ((driver.getRowSpan() >= 1) && (span > 1)) {
                                        final int srow = ip.x + currentSpan;
                                        for (int sa = 0; sa < span; sa++) {
                                            final Point sip2 = new Point(srow + sa, ip.y);

                                            if (secondList.contains(sip2) == false) {
                                                secondList.add(sip2);
                                            }
                                        }
                                        currentSpan = span + currentSpan - 1;
                                    }
                                    currentSpan = currentSpan + 1;
                                }

                                // For a cell merged over several columns,
                                // also split the vertically merged cells it covers
                                final TableCell tc =
                                        (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList()
                                                .get(ip.x)).getTableCellList().get(ip.y);
                                if (tc.getGridSpan() > 1) {
                                    int cRow = ip.x;
                                    int cColumn = ip.y + 1;
                                    TableCell tmpCell =
                                            (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList()
                                                    .get(cRow)).getTableCellList().get(cColumn);
                                    // When the covered cell is vertically merged, this walks up to
                                    // the merge start that owns it. The walk stops at row 1, or at
                                    // row 0 if ip.x is 0.
                                    if (tmpCell.isVerticalMerge()) {
                                        while (true) {
                                            tmpCell =
                                                    (TableCell) ((com.tf.show.doc.table.TableRow) shape
                                                            .getTableRowList().get(cRow)).getTableCellList()
                                                            .get(cColumn);
                                            if (tmpCell.getRowSpan() > 1) {
                                                break;
                                            } 
                                            if (--cRow <= 0) {
                                                break;
                                            }
                                        }
                                    }

                                    // Each column the wide cell covers is checked at the row found
                                    // above, and where it starts a vertical merge it is split too
                                    // and added for reselection.
                                    while (cColumn < (ip.y + tc.getGridSpan())) {
                                        tmpCell =
                                                (TableCell) ((com.tf.show.doc.table.TableRow) shape
                                                        .getTableRowList().get(cRow)).getTableCellList()
                                                        .get(cColumn);
                                        final int val = tmpCell.getRowSpan();
                                        if (val > 1) {
                                            splitCellRows(shape, selectedNumRows,
                                                    new Point(cRow, cColumn), shapeLayout);
                                            final Point secondIp = new Point(cRow, cColumn);
                                            secondList.add(secondIp);
                                        }
                                        cColumn++;
                                    }
                                }
                            }

                            // Marks every collected location as selected so the column pass builds
                            // its selection from the cells the row pass produced.
                            for (final Point ip0 : secondList) {
                                final TableCell tmpCell =
                                        (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList()
                                                .get(ip0.x)).getTableCellList().get(ip0.y);
                                if (tmpCell.isSelected() == false) {
                                    tmpCell.setSelected(true);
                                }
                            }
                        }
                        // step 2. column spliting
                        if (selectedNumRepeat > 1) {
                            // A fresh selection model is built because the row pass changed both
                            // the grid and which cells are selected.
                            final TableSelectionModel stm1 = TableSelectionModel.createSelectionModel(shape);
                            if (stm1.hasSelection()) {
                                // store the locations of selected cells before the spliting table;
                                // they are for recovering selection because the locations could be modified
                                final ArrayList origin = stm1.toViewLocationList();
                                final ArrayList<Point> secondList = expandSelectionWithSpans(shape, origin);

                                // The column offset below is refreshed whenever the column of the
                                // next location changes.
                                Collections.sort(origin, new ShapeOrderComparator());

                                // colfCount is the number of columns added so far; locations in
                                // the same column share one offset.
                                int colfCount = 0;
                                int nextColumn = ((Point) origin.get(0)).y;
                                final int oriColumnSize = shape.getColumnSize();

                                for (int a = 0; a < origin.size(); a++) {
                                    ip = ((Point) origin.get(a)).getLocation();
                                    if (nextColumn != ip.y) {
                                        nextColumn = ip.y;
                                        colfCount = shape.getColumnSize() - oriColumnSize;
                                    }
                                    ip.y += colfCount;
                                    splitCellColumns(shape, selectedNumRepeat, ip, shapeLayout);
                                    int currentSpan = 0;
                                    final TableElementList tableRowList = shape.getTableRowList();

                                    // Iterate the cells in the row until the spanning count
                                    for (int s = 0; s < selectedNumRepeat; s++) {
                                        // If spanned colum index is bigger than the number of columns, then stop the iteration
                                        if (ip.y + currentSpan >= ((com.tf.show.doc.table.TableRow) tableRowList
                                                .get(ip.x)).getTableCellList().size()) {
                                            break;
                                        }

                                        final TableCell driver =
                                                (TableCell) ((com.tf.show.doc.table.TableRow) tableRowList.get(ip.x))
                                                        .getTableCellList().get(ip.y + currentSpan);

                                        // Cells covered by a horizontal merge are skipped
                                        if (driver.isHorizontalMerge()) {
                                            currentSpan = currentSpan + 1;
                                            continue;
                                        }

                                        final int span =
                                                ((TableCell) ((com.tf.show.doc.table.TableRow) tableRowList.get(ip.x))
                                                        .getTableCellList().get(ip.y + currentSpan))
                                                        .getGridSpan();
                                        if ((driver.getGridSpan() >= 1) && (span > 1)) {
                                            final int scolumn = ip.y + currentSpan;
                                            for (int sa = 0; sa < span; sa++) {
                                                final Point sip2 = new Point(ip.x, scolumn + sa);

                                                if (secondList.contains(sip2) == false) {
                                                    secondList.add(sip2);
                                                }
                                            }
                                            currentSpan = span + currentSpan - 1;
                                        }
                                        currentSpan = currentSpan + 1;
                                    }

                                    // For a cell merged over several rows,
                                    // also split the horizontally merged cells it covers
                                    final TableCell tc =
                                            (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList()
                                                    .get(ip.x)).getTableCellList().get(ip.y);
                                    if (tc.getRowSpan() > 1) {
                                        int cRow = ip.x + 1;
                                        int cColumn = ip.y;
                                        TableCell tmpCell =
                                                (TableCell) ((com.tf.show.doc.table.TableRow) shape.getTableRowList()
                                                        .get(cRow)).getTableCellList().get(cColumn);
                                        // When the covered cell is horizontally merged, this walks
                                        // left to the start that owns it, stopping at column 0 at
                                        // the latest.
                                        if (tmpCell.isHorizontalMerge()) {
                                            while (true) {
                                                tmpCell = (TableCell) ((com.tf.show.doc.table.TableRow) shape
                                                        .getTableRowList().get(cRow)).getTableCellList().get(cColumn);
                                                if (tmpCell.getGridSpan() > 1) {
                                                    break;
                                                } else {
                                                    if (--cColumn <= 0) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        // Each row the tall cell covers is checked at the column
                                        // found above, and where it starts a horizontal merge it
                                        // is split too and added for reselection.
                                        while (cRow < (ip.x + tc.getRowSpan())) {
                                            tmpCell = (TableCell) ((com.tf.show.doc.table.TableRow) shape
                                                    .getTableRowList().get(cRow)).getTableCellList().get(cColumn);
                                            final int gsval = tmpCell.getGridSpan();
                                            if (gsval > 1) {
                                                splitCellColumns(shape, selectedNumRepeat,
                                                        new Point(cRow, cColumn), shapeLayout);
                                                final Point secondIp = new Point(cRow, cColumn);
                                                if (secondList.contains(secondIp) == false) {
                                                    secondList.add(secondIp);
                                                }
                                            }
                                            cRow++;
                                        }
                                    }
                                }

                                final TableElementList tableRowList = shape.getTableRowList();
                                // Marks every collected location as selected so the split cells
                                // stay highlighted after the action.
                                for (final Point ip0 : secondList) {
                                    final TableCell tmpCell = (TableCell) ((com.tf.show.doc.table.TableRow) tableRowList
                                            .get(ip0.x)).getTableCellList().get(ip0.y);
                                    if (tmpCell.isSelected() == false) {
                                        tmpCell.setSelected(true);
                                    }
                                }
                            }
                        }
                    }
                    // Runs after both passes; the grid and rows copied after it are what the undo
                    // edit stores as the new state.
                    TableOptimizeHandler.optimizeTable(shape);
                    shape.fireTableCellChangeEvent();

                    final TableGrid newGrid = shape.tableGrid.copyTableGrid();
                    final TableElementList newRows = shape.getTableRowList().copyList();
                    // Split cell edit
                    final ShowTableSplitEdit undoEdit =
                            new ShowTableSplitEdit(editor, shape, shapeIdList,
                                    selectedNumRows, selectedNumRepeat, oldGrid, newGrid, oldRows,
                                    newRows);
                    // Detach comes before posting the edit and ending the compound edit; the catch
                    // block keeps the same order without posting.
                    dum.detach();
                    sum.postEdit(undoEdit);
                    sum.endCompoundEdit(); 

                } catch (final Exception e) {
                    // The failure is only printed; changes already made stay on the table and no
                    // split edit is posted for them.
                    e.printStackTrace();
                    dum.detach();
                    sum.endCompoundEdit();
                }
                // The slide is redrawn whether or not the split succeeded.
                final int sidx = activity.getActiveSlide().getSlideIndex();
                activity.getViewProvider().invalidateSlide(sidx);

                // The process of splitting table has been done,
                // and it has to notify that the table is not merged but splitted.
                if ((selectedNumRows != 1) || (selectedNumRepeat != 1)) {
                    // When quaternaryMenu is null the button states are left as they are.
                    final TabbedPopup pview = editor.getSpopupView().quaternaryMenu;
                    if (pview != null) {
                        // for regulating the state of buttons after performing the given action.
                        pview.setEnabled(R.id.show_ui_table_merge_button_row, true);
                        pview.setEnabled(R.id.show_action_table_merge_cells, true);
                        pview.setSelected(R.id.show_action_table_split_cells,
                                activity.getResources().getString(
                                        R.string.show_label_table_split_cells));
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Defers to the base class unchanged.
     */
    @Override
    protected final boolean handleWithoutIntent(final ActionParams params) {
        return super.handleWithoutIntent(params);
    }
}
