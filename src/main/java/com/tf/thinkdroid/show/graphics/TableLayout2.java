package com.tf.thinkdroid.show.graphics;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class TableLayout2 {
    /**
     * These arrays are filled by layoutTable, in scaled units.
     */
    public float[] columnWidths, rowHeights;
    public RectangularBounds bounds;
    public SparseArray cellViews = new SparseArray();
    
    /**
     * Default cell padding of 72 and 144 units; the getters use the pairs (left, right) for horizontal
     * and (top, bottom) for vertical padding.
     */
    private Insets cellPadding = new Insets(72, 144, 72, 144);
    
    @Override
    public final Object clone() {
        // Cell views are not copied; the clone starts with an empty sparse array. The arrays and
        // bounds must already be set or the clone fails.
        TableLayout2 clone = new TableLayout2();
        clone.columnWidths = columnWidths.clone();
        clone.rowHeights = rowHeights.clone();
        clone.bounds = (RectangularBounds)bounds.clone();
        return clone;
    }
    
    public final Rectangle2D getCellBounds(TableElementList cells, int row, int column, boolean ismerged) {
        // Same as computeCellBounds with the origin at 0,0.
        return computeCellBounds(cells, 0, 0, row, column, ismerged);
    }
    
    public final Rectangle2D computeCellBounds(TableElementList cells, float x, float y, int row, int column, boolean ismerged) {
        float width = 0, height = 0;
        try {
            // The offset is the sum of the earlier columns and rows. An index out of range is
            // silently ignored, leaving a partial sum.
            for (int i=0; i<column; i++) x += columnWidths[i];
            for (int i=0; i<row; i++) y += rowHeights[i];
        } catch (Exception e) {
        }
        
        try {
            TableCell cell = (TableCell)cells.get(column);
            // A merged cell spans gridSpan columns and rowSpan rows; for example, a span of 2 at
            // column 1 adds widths 1 and 2.
            if (ismerged && cell.getGridSpan() > 1) {
                for (int i=column; i<(column + cell.getGridSpan()); i++)
                    width += columnWidths[i];
            } else {
                width = columnWidths[column];
            }
            
            if (ismerged && cell.getRowSpan() > 1) {
                for (int i=row; i<(row + cell.getRowSpan()); i++)
                    height += rowHeights[i];
            } else
                height = rowHeights[row];
        } catch (Exception e) {}
        
        return new Rectangle2D.Float(x, y, width, height);
    }
    
    public final Rectangle2D getShapeCellBounds(final ShowTableShape ts, int row, int column) {
        RectangularBounds bounds = (RectangularBounds)ts.getBounds();
        // The table origin is scaled up, so the returned bounds are in scaled page coordinates.
        float x = ShowUtils.scaleUp((float) bounds.getX());
        float y = ShowUtils.scaleUp((float) bounds.getY());
        
        return computeCellBounds(((TableRow) ts.getTableRowList().get(row)).getTableCellList(), x, y, row, column, true);
    }

    public final CellInfo findCellAt(final ShowTableShape ts, float scale, float x, float y) {
        // The default tolerance is 5.
        return findCellAtWithTolerance(ts, scale, x, y, 5);
    }
    
    public final CellInfo findCellAtWithTolerance(final ShowTableShape ts, float scale, float x, float y, float tolerance) {
        int row = -1, col = -1;
        
        Rectangle2D cellRect = null;
        CellInfo cellInfo = null;

        Integer rowSz = ts.getRowSize(); // row size
        Integer colSz = ts.getColumnSize(); // column size
    
        Integer[] hit_info = null;
    
        //find cell at the given location
        if(rowSz != null && colSz != null) {
            // Cells are checked in row order and the first hit wins, so with overlapping tolerance
            // the upper left cell is chosen.
            outer: for (int i = 0; i < rowSz.intValue(); i++) {
                for (int j = 0; j < colSz.intValue(); j++) {
                    Rectangle2D bounds = getShapeCellBounds(ts, i, j);
    
                    if(bounds != null) {
                        // The search uses a fixed tolerance of 5; only the final check uses the
                        // caller's tolerance.
                        int hitResult = hitTestColumn(ts, bounds, scale, x, y, i, j, 5);
                        if(hitResult != -1) {
                            hit_info = new Integer[] {Integer.valueOf(i), Integer.valueOf(j)};
                            break outer;
                        }
                    }
                }
            }
        }
    
        //if we found a cell, return that
        if(hit_info != null) {
            row = hit_info[0].intValue();
            col = hit_info[1].intValue();
            cellRect = getShapeCellBounds(ts, row, col);
            // If the caller's tolerance is tighter than 5, a hit found during the search can fail
            // here and return null.
            int line_hit = hitTestColumn(ts, cellRect, scale, x, y, row, col, tolerance);
            if(line_hit != -1) {
                cellInfo = createCellInfo(ts.getTableRowList(), row, col, line_hit, cellRect);
            }
        } else {
            cellInfo = null;
        }
        return cellInfo;
    }
    
    /**
     * Creates the cell info object.
     * @param rows the row information.
     * @param row the row index.
     * @param col the column index.
     * @param line_info the line information.
     * @param cellRect the cell rectangle.
     * @return the return the cell info.
     */
    public static CellInfo createCellInfo(final TableElementList rows, int row, int col,
            int line_info, Rectangle2D cellRect) {
    
        // The row and column must be in range, or the list lookups fail.
        TableRow tableRowObj = (TableRow)rows.get(row);
        TableCell cell = (TableCell)tableRowObj.getTableCellList().get(col);
        
        CellInfo cellInfo = new CellInfo();
        cellInfo.selectedCell = cell;
        cellInfo.cellBounds = cellRect;
        cellInfo.rowIndex = row;
        cellInfo.colIndex = col;
        cellInfo.selectedLine = line_info;
        
        return cellInfo;
    }

    /**
     * Returns if the given point is wither/or at:
     * 1. four corners
     * 2. column boundary
     * 3. row boundary
     * of the the given cell.
     *
     * @param ts the table shape
     * @param cellRect table cell rect
     * @param scale the view scale.
     * @param x point x coordinate
     * @param y point y coordinate
     * @param row the row index.
     * @param col the column index.
     * @param tolerance tolerance
     * @return an int showing either/or:
     *     horizontal line, vertical line, any of the four corners
     */
    private static int hitTestColumn(final ShowTableShape ts, Rectangle2D cellRect, float scale,
            float x, float y, int row, 
            int col, float tolerance) {
    
        //set scale
        double l = cellRect.getX() * scale;
        // The bounds are scaled so they match the view coordinates of x and y.
        double t = cellRect.getY() * scale;
        double w = cellRect.getWidth() * scale;
        double h = cellRect.getHeight() * scale;
        double r = l + w, b = t + h;
        
        //if inside, horizontal and vertical wont be of definite use, look only at corners
        if ((x > (l + tolerance)) && ((x + tolerance) < r)) {
            //check and return row clicking info
            int hit_result = hitTestRow(ts, y, row, tolerance, t, b);
            return hit_result;
        
            //corners have been checked, if we are in the same column, it should not be the horizontal line
            //check if anything of them is hit and return
        } else if (x >= r - tolerance && x <= r + tolerance) {
            int hit_result = hitTestRow(ts, y, row, tolerance, t, b);
            if (hit_result != -1) { // right
                return col == ts.getColumnSize() - 1 ? 0 : 1;
            }
        }
        
        return -1;
    }

    private static int hitTestRow(final ShowTableShape ts, float y, int row, float tolerance,
            double t, double b) {
        
        // A point strictly inside vertically returns 0, the cell itself.
        if ((y > (t + tolerance)) && (y + tolerance < b)) { return 0; }
        if (y >= b - tolerance && y <= b + tolerance) {
            // On the bottom border, the last row reports 0 and other rows report 2 (the horizontal
            // line).
            return row == ts.getRowSize()-1 ? 0 : 2; //if not last row -> bottom
        }
        return -1;
    }
    
    
    public final void layoutTable(final ShowActivity context, final ShowTableShape table) {
        // The arrays are sized from the table's column and row counts, which may differ from the
        // list sizes used below.
        columnWidths = new float[table.getColumnSize()];
        rowHeights = new float[table.getRowSize()];
        if(bounds == null) {
            bounds = new RectangularBounds();
        }
        final RectangularBounds unscaledRect = (RectangularBounds) table.getBounds();
        // The origin is scaled up and truncated to int; width and height are rebuilt from zero.
        bounds.setX((int)ShowUtils.scaleUp((float) unscaledRect.getX()));
        bounds.setY((int)ShowUtils.scaleUp((float) unscaledRect.getY()));
        bounds.setWidth(0);
        bounds.setHeight(0);
        float cellWidth, cellHeight = 0;
        float minClientHeight = 0;
        float clientX;
        
        //Calculating column width
        float[] columnWidth = columnWidths;
        TableElementList colList = table.tableGrid.getGridColumnList();
        for (int counter = 0; counter < colList.size(); counter++) {
            TableGridColumn column = (TableGridColumn) colList.get(counter);
            // Each column is at least as wide as the total horizontal padding.
            minClientHeight = getHorizontalPadding();
            clientX = ShowUtils.scaleUp(column.getWidth().getValue().longValue());
            columnWidth[counter] = minClientHeight > clientX ? minClientHeight : clientX;
            // The width is rounded after each step, so rounding errors can add up across columns.
            bounds.setWidth((int) Math.round(bounds.getWidth() + columnWidth[counter]));
        }

        // Calculating row height
        float[] rowHeight = rowHeights;
        minClientHeight = 0;
        TableElementList rowList = table.getTableRowList();
        for (int counter = 0; counter < rowList.size(); counter++) {
            TableRow row = (TableRow) rowList.get(counter);
            // Despite their names, clientX holds the minimum padding height here and
            // minClientHeight holds the row height from the file.
            clientX = getVerticalPadding();
            minClientHeight = ShowUtils.scaleUp(row.getRowHeight().getValue().longValue());
            TableElementList cellList = row.getTableCellList();
            float rowContentHeight = 0;
            TableCellProperties tcProperties = null;
            for (int counter1 = 0; counter1 < cellList.size(); counter1++) {
                TableCell cell = (TableCell) cellList.get(counter1);

                // skipping of merge cells for now
                if (cell.isHorizontalMerge() || cell.isVerticalMerge()) {
                    continue;
                }
                cellWidth = 0;
                cellHeight = 0;
                TextBody textBody = cell.getTextBody();
                if (textBody != null) {
                	cellWidth = 0;
                	Integer span = cell.getGridSpan();
                	// A spanning cell adds the widths of the columns it covers, and its margins
                	// are taken off once.
                	if (span.intValue() > 1) {
                		for (int counter2 = counter1; counter2 < counter1
                                + span; counter2++) {
                			cellWidth += columnWidth[counter2];
                		}
                		//Get the client width
                			cellWidth -= getCellHorizontalMargin(cell);
                	} else if (columnWidth.length > counter1){
                		cellWidth = columnWidth[counter1] - getCellHorizontalMargin(cell);
                	}
                	DefaultStyledDocument tableCellDoc = textBody.doc;

                	RootView view = new RootView(context);
                	view.loadDocument(tableCellDoc, cellWidth, 0, 1);
                    view.updateLayout();
                	cellHeight = view.getTopBound();
                    // The laid-out view is cached under the row and cell index pair for later
                    // drawing.
                    cellViews.put(ShowUtils.pairHash(counter, counter1), view);
                }
                tcProperties = cell.getTableCellProperties();
                STCoordinate topMargin = tcProperties.getTopMargin();
                STCoordinate bottomMargin = tcProperties.getBottomMargin();
                // Cell margins are used only when both are set; otherwise the default vertical
                // padding is added.
                if (topMargin != null && bottomMargin != null) {
                	cellHeight += ShowUtils.scaleUp(topMargin.getValue().longValue() + bottomMargin.getValue().longValue());
                }
                else{
                	cellHeight += getVerticalPadding();
                }
               
                //Take max height for entire row.
                if (!cell.isRowSpan() && !(rowContentHeight > cellHeight)) {
                    rowContentHeight = cellHeight;
                }
            }
            // The row is never shorter than the height stored in the file, nor shorter than the
            // vertical padding.
            if (minClientHeight > rowContentHeight) {
                rowContentHeight = minClientHeight;
            }
            if (rowHeight.length > counter) {
                rowHeight[counter] = clientX > rowContentHeight ? clientX : rowContentHeight;
                bounds.setHeight((int) Math.round(bounds.getHeight() + rowHeight[counter]));
            }
        }
    }

    //getter methods for horizontal & vertical padding
    private float getHorizontalPadding() {
        // Each side is truncated to int before adding.
        return (float)(((int)ShowUtils.scaleUp(cellPadding.left)) +
                ((int)ShowUtils.scaleUp(cellPadding.right)));
    }
    private float getVerticalPadding() {
    	return (float)(((int)ShowUtils.scaleUp(cellPadding.top)) +
                ((int)ShowUtils.scaleUp(cellPadding.bottom)));
    }
  //Get the left and right margin of the cell, to be subtracted from the width
    private float getCellHorizontalMargin(TableCell cell){
    	TableCellProperties tcProperties = cell.getTableCellProperties();
    	STCoordinate leftMargin = tcProperties.getLeftMargin();
        STCoordinate rightMargin = tcProperties.getRightMargin();
        float hPadding = 0;
        // The explicit margins are used only when both are set; otherwise the default padding is
        // used.
        if(leftMargin != null && rightMargin != null){
        	hPadding = ShowUtils.scaleUp(leftMargin.getValue().longValue() + rightMargin.getValue().longValue());
        }
        else {
        	hPadding = getHorizontalPadding();
        }
        return hPadding;
    }
}
