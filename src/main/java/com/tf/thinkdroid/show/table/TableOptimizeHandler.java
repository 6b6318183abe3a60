package com.tf.thinkdroid.show.table;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;

import java.util.Iterator;

/**
 * optimize removes rows and grid columns of the table whose cells are all dummy cells of
 * vertically or horizontally merged cells.
 * */
public final class TableOptimizeHandler {

    /** target table shape */
    private ShowTableShape shape;

    /** The kinds of optimization to apply */
    private enum OptimizeEvidence {
        /** remove both dummy rows and dummy columns. */
        Full,
        /** remove only dummy rows. */
        DummyRow,
        /** remove only dummy columns. */
        DummyColumn }

    /**
     * Private constructor
     * @param s
     */
    private TableOptimizeHandler(ShowTableShape s)  {

        this.shape = s;

    }

    /**
     * Optimize the table.
     * It removes the dummy rows and columns and deselects the merged cells whose origin cell is not selected.
     */
    public static void optimizeTable(ShowTableShape shape) {
        // Both try blocks only print the exception; a failure partway leaves the table partly
        // optimized.
        try {
            
            // The type is always Full, so the DummyRow and DummyColumn cases never run.
            OptimizeEvidence type = OptimizeEvidence.Full;
            
            try {
                
                TableOptimizeHandler optimizeHandler = new TableOptimizeHandler(shape);
                
                // remove dummy cells (g:gridSpan, vm: verticalMerge)
                switch (type) {
                
                case Full: {
                    // remove rows whose cells are all vertically merged
                    optimizeHandler.removeVerticallyMergedRows();

                    // remove columns whose cells are all horizontally merged
                    optimizeHandler.removeHorizontallyMergedColumns();

                    break;
                }
                case DummyRow: {
                    optimizeHandler.removeVerticallyMergedRows();

                    break;
                }
                case DummyColumn: {
                    optimizeHandler.removeHorizontallyMergedColumns();
                    break;
                }
                default: {
                    break;
                }
                }

                // update cell selection
                {
                    TableElementList rowList = optimizeHandler.shape.getTableRowList();

                    for(int r=0; r<rowList.size(); r++) {
                        TableRow row = (TableRow)rowList.get(r);
                        TableElementList cellList = row.getTableCellList();

                        for(int c=0; c<cellList.size(); c++) {
                            TableCell cell = (TableCell)cellList.get(c);

                            // clear cell selection
                            if (cell.isSelected()) {
                                // A selected placeholder keeps its selection only when the origin
                                // of every merge it belongs to is also selected.
                                boolean isSelected = true;

                                // if this cell is horizontally merged, then the origin cell must be
                                // selected
                                if (cell.isHorizontalMerge()) {
                                    // If no origin is found the search returns c itself, so the
                                    // cell is checked against its own selection and stays
                                    // selected.
                                    TableCell originCell = (TableCell)cellList.get(optimizeHandler.findHorizontalMergeOrigin(rowList, r, c));

                                    if (!originCell.isSelected()) {
                                        isSelected = false;
                                    }
                                }

                                // if this cell is vertically merged, then the origin cell must be
                                // selected
                                if (isSelected && cell.isVerticalMerge()) {
                                    TableCell originCell = (TableCell)((TableRow)rowList.get(optimizeHandler.findVerticalMergeOrigin(rowList, r, c))).getTableCellList().get(c);

                                    if (!originCell.isSelected()) {
                                        isSelected = false;
                                    }
                                }

                                if (!isSelected) {
                                    cell.setSelected(false);
                                }
                            }
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes empty(vertically merged) rows
     */
    private void removeVerticallyMergedRows() {

        // row list
        TableElementList rowList = this.shape.getTableRowList();
        
        // Rows are walked bottom-up so removing a row does not shift the indexes still to be
        // visited.
        for(int rowIdx = rowList.size() -1 ; rowIdx >= 0; rowIdx--) {
            
            TableRow v = (TableRow)rowList.get(rowIdx);
            
            // A row is removed only if every cell is a vertical-merge placeholder; a row with no
            // cells also counts as removable.
            boolean isEmptyRow = true;
            Iterator iter = v.getTableCellList().iterator();
            
            while (iter.hasNext()) {
                TableCell tmp = (TableCell)iter.next();
                if (!tmp.isVerticalMerge()) {
                    isEmptyRow = false;
                    break;
                }
            }
            
            if (isEmptyRow) {
                try {
                    // row list
                    TableElementList currRowList = this.shape.getTableRowList();
                    // add current row height to the previous row
                    long rowHeight = ((TableRow)currRowList.get(rowIdx)).getRowHeight().getValue();
                    // Row 0 has no row above it, so removing it throws here; the catch prints the
                    // error and keeps the row.
                    rowHeight += ((TableRow)currRowList.get(rowIdx-1)).getRowHeight().getValue();
                    ((TableRow)currRowList.get(rowIdx-1)).setRowHeight(STCoordinate.valueOf(rowHeight));
                    
                    // update rowSpan
                    TableCell originCell;
                    TableElementList cellList = ((TableRow)currRowList.get(rowIdx)).getTableCellList();
                    
                    for (int j = 0; j < cellList.size(); j++) {
                        // Each column's origin loses one row of span; if the origin search finds
                        // nothing it returns the row itself.
                        originCell = (TableCell)((TableRow)currRowList.get(findVerticalMergeOrigin(currRowList,rowIdx,j))).getTableCellList().get(j);
                        // decrease the rowSpan
                        Integer rowSpan = originCell.getRowSpan();
                        // A span of 3 becomes 2; a span of 2 becomes 0 instead of 1, so callers
                        // see that origin as no longer merged.
                        if (rowSpan.intValue() > 2) {
                            originCell.setRowSpan(rowSpan.intValue() - 1);
                        } else {
                            originCell.setRowSpan(0);
                        }
                    }
                    
                    // remove current empty row
                    currRowList.remove(rowIdx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds the origin cell of the vertically merged cell.
     * 
     * @param rowList the list of {@link TableRow}.
     * @param rowIdx the integer value of the row index corresponding to the {@link TableRow}. 
     * @param colIdx the integer value of the column index corresponding to the {@link TableCell}.
     * @return integer
     */
    private static Integer findVerticalMergeOrigin(TableElementList rowList, int rowIdx, int colIdx) {
        
        // The search looks only at rows above rowIdx, so the nearest row with rowSpan > 1 is taken
        // as the origin.
        for( int i = (rowIdx-1); i >= 0; i--) {
            TableRow row = (TableRow)rowList.get(i);
            TableCell cell= (TableCell)row.getTableCellList().get(colIdx);
            if (cell.getRowSpan().intValue() > 1) {
                return i;
            }
        }
                
        // No origin found: the row's own index is returned, so callers end up on the input cell.
        return rowIdx;
    }
    
    
    /**
     * Removes empty(horizontally merged) columns
     */
    private void removeHorizontallyMergedColumns() {
        
        // row list
        TableElementList rowList = this.shape.getTableRowList();

        // column count
        int columnCount = this.shape.getColumnSize();
        
        TableCell cell;

        // Columns are walked right to left so removals do not shift the columns still to be
        // checked.
        for(int colIdx = columnCount-1; colIdx >= 0; colIdx--) {

            boolean isEmptyColumn = true;
            Iterator iter = rowList.iterator();
            
            while (iter.hasNext()) {

                TableRow row = (TableRow)iter.next();
                
                TableCell tmp = (TableCell)row.getTableCellList().get(colIdx);
                if ( !tmp.isHorizontalMerge()) {
                    isEmptyColumn = false;
                    break;
                }
            }
            
            if (isEmptyColumn) {
                
                // grid column list
                TableElementList colList = this.shape.tableGrid.getGridColumnList();

                // add current column width to the previous column
                long w = ((TableGridColumn)colList.get(colIdx)).getWidth().getValue();
                // Column 0 has no column to its left; an all-placeholder first column would index
                // -1 and throw, with no catch in this method.
                w += ((TableGridColumn)colList.get(colIdx-1)).getWidth().getValue();

                // The column is removed before the left width is updated; colIdx-1 is still valid
                // because only later columns shift.
                this.shape.tableGrid.removeGridColumn(colIdx);
                ((TableGridColumn)colList.get(colIdx-1)).setWidth(STCoordinate.valueOf(w));

                // update gridSpan
                TableElementList currRowList = this.shape.getTableRowList();
                
                // remove cells of the column that will be removed
                for (int rIdx = 0; rIdx < currRowList.size(); rIdx++) {
                    
                    TableRow row = (TableRow)currRowList.get(rIdx);
                    
                    // get the origin cell that has gridSpan
                    Integer originColIdx= this.findHorizontalMergeOrigin(currRowList, rIdx, colIdx);
                    
                    // retrieve the origin cell 
                    cell = (TableCell)row.getTableCellList().get(originColIdx);
                    
                    // decrease the gridSpan of the orign cell that will be removed
                    Integer gridSpan = cell.getGridSpan();
                    
                    if (gridSpan.intValue() > 1) {
                        cell.setGridSpan(gridSpan.intValue() - 1);
                    // If only one gridSpan exists, set it to normal cell
                    } else {
                        // A span of 1 or less is reset to 1, so an origin never drops below a
                        // single column.
                        cell.setGridSpan(1);
                    }
                    
                    // Finally, remove the target cell.
                    row.removeTableCell(colIdx);
                }
            }
        }
    }    
        
    /**
     * Finds the origin cell of the horizontally merged cell.
     * 
     * @param rowList the list of {@link TableRow}.
     * @param rowIdx the integer value of the row index corresponding to the {@link TableRow}. 
     * @param colIdx the integer value of the column index corresponding to the {@link TableCell}.
     * @return
     */
    private static Integer findHorizontalMergeOrigin(TableElementList rowList, int rowIdx, int colIdx) {
        
        // The search scans left in the same row for the nearest cell with gridSpan > 1.
        for( int i = (colIdx-1); i >= 0; i--) {
            TableRow row = (TableRow)rowList.get(rowIdx);
            TableCell cell= (TableCell)row.getTableCellList().get(i);
            if (cell.getGridSpan().intValue() > 1) {
                return i;
            }
        }
                
        // No origin found: colIdx is returned, so the caller edits the cell at colIdx itself.
        return colIdx;
    }

}
