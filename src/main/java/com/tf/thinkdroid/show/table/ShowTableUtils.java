package com.tf.thinkdroid.show.table;

import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.undo.ShowUndoableEditListener;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class contains the helper methods for the table tool set.
 */
public final class ShowTableUtils {

    /** Where rows or columns are added next to a cell: columns to its left or right, rows above or below it. */
    public enum AddDirection {
        Left, Right, Upper, Below
    }

    /** Enable or disable the "Merge Cells" menu and update the "Split Cells" menu
     *
     * @param activity  the {@link ShowEditorActivity} object instance
     * @param b a flag whether the merge menus are enabled or not.
     */
    public static void updateSplitCellsMenu(ShowEditorActivity activity, boolean b) {
        
        // get the label of the split cells menu
        String splitCells = activity.getResources().getString(R.string.show_label_table_split_cells);
        
        // Table tool menu
        TabbedPopup tools = activity.getSpopupView().quaternaryMenu;
        // A null popup skips the update silently, so menu state is only kept in sync while the
        // popup exists.
        if (tools != null) {
            tools.setEnabled(R.id.show_ui_table_merge_button_row, b);
            tools.setEnabled(R.id.show_action_table_merge_cells, b);
            tools.setSelected(R.id.show_action_table_split_cells, splitCells);
        }
    }
    
    /**
     * Checks if the all cells are selected
     * @param tableShape
     * @return the flag that indicated all cells are selected or not
     */
    public static boolean isAllCellsSelected(ShowTableShape tableShape) {
        
        // An empty table (no rows, or rows with no cells) counts as all selected and returns true.
        for( Iterator iter = tableShape.getTableRowList().iterator(); iter.hasNext(); ) {
            TableRow row = (TableRow)iter.next();
            for(Iterator iter2 = row.getTableCellList().iterator(); iter2.hasNext(); ) {
                TableCell cell = (TableCell)iter2.next();
                if (!cell.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the table's kept layout no longer matches it: there is none, or it has another
     * number of columns or rows than the table (after rows or columns came or went).
     */
    public static boolean needsRefresh(ShowTableShape tableShape) {
        TableLayout2 layout = ShowTableRegistry.get(tableShape.getShapeID());
        return layout == null || layout.columnWidths == null || layout.rowHeights == null
                || layout.columnWidths.length != tableShape.getColumnSize().intValue()
                || layout.rowHeights.length != tableShape.getRowSize().intValue();
    }

    /**
     * Lays the selected table out again (its cells' places for the editor's hit tests and drawing)
     * and, when redraw, draws the current slide again.
     */
    public static void refresh(ShowEditorActivity activity, boolean redraw) {
        ShapeList shapes = activity.getActiveShapes();
        if (shapes.getShapeCount() > 0 && shapes.getShape(0) instanceof ShowTableShape) {
            TableSelectionManager manager = TableSelectionManager.instance;
            if (manager != null) {
                manager.setShape(shapes.getShape(0));
            }
        }
        if (redraw) {
            activity.getViewProvider().invalidateSlide(activity.getCore().currentSlide);
        }
    }

    /**
     * Clear all cell's selection of the table shape
     * 
     * @param tableShape
     * @param redraw
     */
    public static void clearCellSelection(ShowTableShape tableShape, boolean redraw) {
        // The redraw flag is not read here; only the selection flags are reset.
        for( Iterator iter = tableShape.getTableRowList().iterator(); iter.hasNext(); ) {
            TableRow row = (TableRow)iter.next();
            for(Iterator iter2 = row.getTableCellList().iterator(); iter2.hasNext(); ) {
                TableCell cell = (TableCell)iter2.next();
                cell.setSelected(false);
            }
        }
    }
    
    /**
     * Gets the all selected cells of the target table.
     * 
     * @param tableShape
     * @return
     */
    public static ArrayList getSelectedCells(ShowTableShape tableShape) {
        // Cells come back in row-major order, one entry per stored cell, including merged
        // placeholder cells.
        ArrayList v = new ArrayList();
        for( Iterator iter = tableShape.getTableRowList().iterator(); iter.hasNext(); ) {
            TableRow row = (TableRow)iter.next();
            for(Iterator iter2 = row.getTableCellList().iterator(); iter2.hasNext(); ) {
                TableCell cell = (TableCell)iter2.next();
                if (cell.isSelected()) {
                    v.add(cell);
                }
            }
        }
        return v;
    }

    /**
     * Gets all selected cell indices.
     * A indices is an Integer array that it has rowIndex and colIndex.
     * 
     * @param tableShape target table
     * @return
     */
    public static ArrayList getSelectedCellIndices(ShowTableShape tableShape) {
        // Each entry is a two-element Integer array {rowIdx, colIdx}; colIdx is the position in
        // the row's cell list, so a cell at row 1, list position 2 gives {1, 2}.
        ArrayList v = new ArrayList();
        for(int rowIdx = 0; rowIdx < tableShape.getTableRowList().size(); rowIdx++) {
            
            TableRow row = (TableRow)tableShape.getTableRowList().get(rowIdx);
            
            for(int colIdx = 0; colIdx < row.getTableCellList().size(); colIdx++) {
                
                TableCell cell = (TableCell)row.getTableCellList().get(colIdx);
                if (cell.isSelected()) {
                    v.add(new Integer[]{Integer.valueOf(rowIdx), Integer.valueOf(colIdx)});
                }
            }
        }
        
        return v;
    }
    
    /**
     * Gets the bounds of the selected cells
     * 
     * @param selectedCellInfos
     * @return
     */
    public static Rectangle2D getSelectionBounds(ArrayList selectedCellInfos) {
        // Null entries are skipped; if the list is empty or holds only nulls the result is null,
        // so callers must check.
        Rectangle2D selectionBounds = null;
        Iterator iter = selectedCellInfos.iterator();
        while (iter.hasNext()) {
            CellInfo cellInfo = (CellInfo) iter.next();
            if ( cellInfo != null) {
                Rectangle2D bounds = cellInfo.cellBounds;
                if ( selectionBounds == null) {
                    // The first bounds are cloned so the union below never writes into a cell's
                    // own bounds object.
                    selectionBounds = (Rectangle2D)bounds.clone();
                } else {
                    selectionBounds.add((Rectangle2D)bounds.clone());
                }
            }
        }
        return selectionBounds;
    }
    
    /**
     * Gets the CellInfo of the most-right and bottom cell in selected cells
     * 
     * @return
     */
    public static CellInfo getBottomRightCellInfo(ArrayList selectedCellInfos) {
        // Both maxima start at 0, so any non-null cell can win the first comparison.
        int maxRowIdx = 0;
        int maxColIdx = 0;
        CellInfo result = null;
        
        if(selectedCellInfos == null || selectedCellInfos.size() == 0) {
            return result;
        }
        
        for (Iterator iter = selectedCellInfos.iterator(); iter.hasNext();) {
            CellInfo info = (CellInfo)iter.next();
            
            if( info != null) {
                int currRowIdx = info.rowIndex;
                int currColIdx = info.colIndex;
                
                // A cell wins only if it is at or beyond the current best on both axes; with cells
                // (2,0) and (0,3) the later one does not replace (2,0), and ties go to the later
                // entry.
                if(currRowIdx >= maxRowIdx && currColIdx >= maxColIdx) {
                    maxRowIdx = currRowIdx;
                    maxColIdx = currColIdx;
                    result = info;
                }
            }
        }
        return result;
    }
    
    /**
     * Inserts multiple columns on the table shape at the target index.
     *
     * @param listener the undoable edit listener registered to the new cells.
     * @param tableShape the reference of the {@link ShowTableShape}.
     * @param fixedCellIdx the integer value of the fixed column index.
     * @param insertionTargetIdx the integer value of the target cell index.
     * @param numColumns the integer value of the column number to insert.
     */
    public static void insertColumns(ShowUndoableEditListener listener, ShowTableShape tableShape, int fixedCellIdx, int insertionTargetIdx, int numColumns) {
        
        // clear all cell selections
        clearCellSelection(tableShape, false);
        
        // this fixed colum size to calculate the merged cells size.
        Integer columnSize = tableShape.getColumnSize();
        
        // table grid
        TableGrid tableGrid = tableShape.tableGrid;
        
        // modify the grid columns
        TableGridColumn fixedColumn = (TableGridColumn)tableGrid.getGridColumnList().get(fixedCellIdx);
        // Every new column takes the width of the fixed column, so inserting 2 columns next to a
        // 100-wide column adds 200 to the grid width.
        Long newColWidth = fixedColumn.getWidth().getValue(); // new column width
        
        // All new grid columns go in at the same index, so each one pushes the previous one right;
        // all have equal width, so the order does not matter.
        for (int columnCnt = 0; columnCnt < numColumns; columnCnt++) {
            TableGridColumn newGridColumn = new TableGridColumn("gridCol");
            newGridColumn.setWidth(STCoordinate.valueOf(newColWidth));
            tableGrid.addGridColumn(insertionTargetIdx, newGridColumn);
        }
        
        // insert each cell of the target row
        //  - the cell between fixedCellIdx ~ insertionTargetIdx is tricky.
        for(Iterator iter = tableShape.getTableRowList().iterator(); iter.hasNext(); ) {
            
            TableRow row = (TableRow)iter.next();
            TableElementList v = row.getTableCellList();
            // fixedCellIdx indexes the cell list directly, so every row must hold one cell per
            // grid column, placeholders included.
            TableCell fixedCell = (TableCell)v.get(fixedCellIdx);
            
            for(int colCnt = 0; colCnt < numColumns; colCnt++) {
                
                TableCell newCell = fixedCell.copyCell(false);
                
                // Inserting after the fixed cell can extend a merge that spans it; inserting
                // before it only needs the copied span dropped.
                if (fixedCellIdx < insertionTargetIdx) {
                    // column spanning merge case
                    if (newCell.getGridSpan().intValue() > 1) {
                        // The copy of a spanning origin becomes a placeholder, and the origin
                        // widens by one for each inserted column.
                        newCell.setGridSpan(1);
                        newCell.setHorizontalMerge(true);
                        TableCell origin = (TableCell)v.get(fixedCellIdx);
                        origin.setGridSpan(origin.getGridSpan().intValue() +1);
                        
                    } else if (newCell.isHorizontalMerge()) {
                    //horizontally merged cell case
                        if (fixedCellIdx == (columnSize.intValue() -1)) {
                            newCell.setHorizontalMerge(false);
                        } else if (((TableCell)v.get(fixedCellIdx+1)).isHorizontalMerge()){
                            int j = fixedCellIdx - 1;
                            while (true) {
                                // This walk has no lower bound; it relies on some cell left of
                                // fixedCellIdx having gridSpan > 1.
                                TableCell originCell = (TableCell)v.get(j--);
                                if ( originCell.getGridSpan().intValue() > 1){
                                    originCell.setGridSpan(originCell.getGridSpan().intValue() + 1);
                                    break;
                                }
                            } 
                        } else {
                            newCell.setHorizontalMerge(false);
                        }
                    }
                    
                } else {
                    if (newCell.getGridSpan().intValue() > 1) {
                        newCell.setGridSpan(1);
                    } else if (newCell.isHorizontalMerge()) {
                        int j = fixedCellIdx - 1;
                        while (true) {
                            TableCell originCell = (TableCell)v.get(j--);
                            if ( originCell.getGridSpan().intValue() > 1){
                                originCell.setGridSpan(originCell.getGridSpan().intValue() + 1);
                                break;
                            }
                        }
                    }
                }
                
                // register listener to the text body document
                newCell.getTextBody().doc.addUndoableEditListener(listener);
                // select the new cell
                newCell.setSelected(true);
                
                // Inserting at the same index each time puts later copies before earlier ones;
                // they are identical copies, so the order does not matter.
                v.add(insertionTargetIdx, newCell);
            }                
            // set the table column list
            row.setTableCellList(v);
        }        
    }
    
    /**
    * Inserts multiple rows on the {@link ShowTableShape} at the target index.
    *
    * @param listener the undoable edit listener registered to the new cells.
    * @param tableShape the reference of the {@link ShowTableShape}.
    * @param fixedCellIdx the integer value of the fixed row index.
    * @param insertionTargetIdx the integer value of the target row index.
    * @param numRows the integer value of the row number to insert.
    */
    public static void insertRows(ShowUndoableEditListener listener, ShowTableShape tableShape,
        int fixedCellIdx, int insertionTargetIdx, int numRows) {
        
        // clear selection
        clearCellSelection(tableShape, false);
        
        // new row list
        ArrayList newRowList = new ArrayList();
        TableElementList v = tableShape.getTableRowList();
        
        TableRow fixedRow = (TableRow)v.get(fixedCellIdx);
        
        for(int colCnt = 0; colCnt < numRows; colCnt++) {
            
            // Each new row is a copy of the fixed row, so it has the same cell count and spans,
            // which are then adjusted.
            TableRow newRow = fixedRow.copyRow(false);
            TableCell cell;
            TableCell ref;
            
            if (fixedCellIdx < insertionTargetIdx) {
                TableElementList cellList = newRow.getTableCellList();
                for (int j = 0; j < cellList.size(); j++) {
                    cell = (TableCell)cellList.get(j);
                    // if the selected cell is vertically merged
                    if (cell.isVerticalMerge()) {
                        // The insert lies inside a vertical merge: walk up from the row above the
                        // fixed row to the origin and grow its rowSpan by one.
                        int x = fixedCellIdx-1;
                        while (true) {
                            // This walk has no lower bound; it relies on an origin with rowSpan >
                            // 1 existing above fixedCellIdx in column j.
                            ref = (TableCell)((TableRow)tableShape.getTableRowList().get(x--)).getTableCellList().get(j);
                             if (ref.getRowSpan().intValue() > 1){
                                 ref.setRowSpan(ref.getRowSpan().intValue()+1);
                                 break;
                             }
                        }
                    } else {
                    // If the cell is not vertically merged
                        if ( cell.getRowSpan().intValue() > 1) {
                            // The copy of an origin becomes a placeholder under it, and the origin
                            // grows by one for each inserted row.
                            cell.setRowSpan(1);
                            cell.setVerticalMerge(true);
                            ref = (TableCell)fixedRow.getTableCellList().get(j);
                            ref.setRowSpan(ref.getRowSpan().intValue()+1);
                        }    
                    }                            
                    // register listener to the text body document
                    cell.getTextBody().doc.addUndoableEditListener(listener); 
                    // select the new cell
                    cell.setSelected(true);                    
                }
            } else {
                TableElementList cellList = newRow.getTableCellList();
                
                for(int j = 0; j < cellList.size(); j++) {
                    cell = (TableCell)cellList.get(j);
                    
                    // origin cell of a vertical merge
                    if ( cell.getRowSpan().intValue() > 1) {
                        // Inserting before the fixed row puts the copy of an origin above the
                        // merge, so it becomes a standalone cell.
                        cell.setRowSpan(1);
                    // vertically merged cell: extend its origin cell
                    } else if (cell.isVerticalMerge()) {
                        int x = fixedCellIdx-1;
                        while (true) {
                            ref = (TableCell)((TableRow)tableShape.getTableRowList().get(x--)).getTableCellList().get(j);
                             if (ref.getRowSpan().intValue() > 1){
                                 ref.setRowSpan(ref.getRowSpan().intValue()+1);
                                 break;
                             }
                        }                            
                    }                            
                    // register listener to the text body document
                    cell.getTextBody().doc.addUndoableEditListener(listener); 
                    // select the new cell
                    cell.setSelected(true);                    
                    
                }
            }            
            // add new row to the target index  
            tableShape.getTableRowList().add(insertionTargetIdx, newRow);
            // newRowList is filled but never returned or read.
            newRowList.add(newRow);
        } 
    }

    /**
     * Checks if multiple cells are selected or not.
     * 
     * @param tableShape
     * @return
     */
    public static boolean hasMultipleSelectedCells(ShowTableShape tableShape) {
        // The scan stops as soon as a second selected cell is found, so large tables are not fully
        // walked.
        boolean hasMultiple = false;
        int cnt = 0;   // number of selected cells
        
        rows:
        for( Iterator iter = tableShape.getTableRowList().iterator(); iter.hasNext(); ) {
            
            TableRow row = (TableRow)iter.next();
            
            for(Iterator iter2 = row.getTableCellList().iterator(); iter2.hasNext(); ) {
                
                TableCell cell = (TableCell)iter2.next();
                
                Boolean isSelected = cell.isSelected();
                
                // isSelected is checked for null before unboxing, so a null flag counts as not
                // selected.
                if (isSelected != null && isSelected.booleanValue()) {
                    cnt++;
                }
                
                if (cnt >= 2) {
                    hasMultiple = true;
                    break rows;
                }
            }
        }
        
        return hasMultiple;
    }
}

