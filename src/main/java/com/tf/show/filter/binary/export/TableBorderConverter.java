/*
 * Turns the cell borders of a table shape into separate straight-line auto shapes, so a table can
 * be written out as plain drawing records. The constructor measures the grid once; getCellBounds
 * then turns a row and column index into a rectangle that includes any row or column span.
 * drawHorizontalBorders, drawVerticalBorders and drawDiagonalBorders walk the cells. For each edge
 * they pick a line context from the cell itself, from its neighbour, or from the table style, and
 * they join neighbouring cells whose contexts are equal into one longer line. drawLine converts
 * each context into a LineFormat, has shapeFactory build the record container, and appends it to
 * outContainer. The constructor does not assign outContainer, so it has to be set before any draw
 * method runs.
 */
package com.tf.show.filter.binary.export;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent6;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent6;
import com.tf.show.doc.table.type.STCompoundLine;
import com.thinkfree.io.DocumentSession;

import java.util.List;

public final class TableBorderConverter {

    /**
     * Source of the rows, cells, grid columns, table properties and resolved style that every
     * method reads.
     */
    ShowTableShape tableShape;
    DocumentSession stream;
    
    /**
     * Builds the MContainer record tree for each line shape made in drawLine.
     */
    BlipBuilder shapeFactory;
    /**
     * Receives every built line container, in drawing order.
     */
    MContainer outContainer;
    
    /**
     * Parent given to every line shape; its own container is the table's container, which
     * getBackgroundFill casts to a Slide.
     */
    GroupShape groupShape;
    /**
     * Origin for all cell rectangles; after computeGridSizes its width and height are the sums of
     * the rounded grid sizes, not the size stored on the shape.
     */
    Rectangle tableBounds;
    /**
     * One width per grid column, each rounded down to a multiple of 10.
     */
    private Long[] gridWidths;
    /**
     * One height per row, each rounded down to a multiple of 10 and raised to at least 150.
     */
    private Long[] gridHeights;
    
    /**
     * The grid sizes must be computed here, before any getCellBounds call, because every drawing
     * method depends on them.
     */
    public TableBorderConverter(BlipBuilder shapeFactory, ShowTableShape tableShape, DocumentSession stream){
        this.shapeFactory = shapeFactory;
        this.tableShape = tableShape;
        this.stream = stream;
        
        computeGridSizes();
        this.groupShape = new GroupShape();
        groupShape.setContainer(tableShape.getContainer());
    }
    
    /**
     * Fills gridWidths and gridHeights and resizes tableBounds to their totals. For example, a
     * column width of 1234 becomes 1230, and a row height of 95 becomes 90, which is then raised
     * to 150.
     */
    private void computeGridSizes(){
        Rectangle tableBounds = com.tf.show.util.PaperSizeTable.getShapeRect(tableShape);
        this.tableBounds = tableBounds;
        
        TableElementList gridColList = tableShape.tableGrid.getGridColumnList();
        gridWidths = new Long[gridColList.size()];
        Long width = 0L;
        for(int i = 0; i < gridWidths.length; i++){
            TableGridColumn col = (TableGridColumn)gridColList.get(i);
            // Integer division drops the last digit, so the value is truncated toward zero rather
            // than rounded.
            long value = col.getWidth().getValue() / 10 * 10;
            gridWidths[i] = value;
            width += value;
        }
        
        TableElementList rowList = tableShape.getTableRowList();
        gridHeights = new Long[rowList.size()];
        
        boolean hasViewValue = tableShape.hasViewValue();
        Integer[] viewValues = tableShape.getRowHeightList();
        
        Long height = 0L;
        for(int i = 0; i < gridHeights.length; i++){
            TableRow row = (TableRow)rowList.get(i);
            // View values are cumulative row positions, so each height is the gap between
            // neighbouring entries (0, 400, 1000 gives 400 and 600). The array therefore needs one
            // more entry than there are rows.
            long value = hasViewValue ? viewValues[i+1] - viewValues[i] : row.getRowHeight().getValue();
            value = value / 10 * 10;
            // Every row gets at least 150, however small its stored or viewed height is.
            if(value < 150) value = 150;
            gridHeights[i] = value;
            height += value;
        }
        
        // The rectangle's position stays as given, but its size now matches the rounded grid, so
        // cell edges add up exactly to the table edges.
        tableBounds.width = width.intValue();
        tableBounds.height = height.intValue();
    }
    
    /**
     * Computes a cell rectangle by adding up the grid sizes before it. With widths 1000, 2000 and
     * 1500, column 2 starts at tableBounds.x + 3000 and is 1500 wide. A spanning cell is widened
     * or heightened through the merged cells that follow it.
     */
    RectangularBounds getCellBounds(int rowIdx, int colIdx){
        int x = tableBounds.x;
        int y = tableBounds.y;
        for(int i = 0; i < rowIdx; i++){
            y += gridHeights[i];
        }
        int height = gridHeights[rowIdx].intValue();
        for(int i = 0; i < colIdx; i++){
            x += gridWidths[i];
        }
        int width = gridWidths[colIdx].intValue();
        
        // The cell itself is only needed to read its row span and grid span.
        TableElementList rowList = tableShape.getTableRowList();
        TableCell cell = (TableCell)((TableRow)rowList.get(rowIdx)).getTableCellList().get(colIdx);
        
        // the next row is always part of the span; further rows while they are merged into it
        if(cell.getRowSpan() > 1){
            int i = rowIdx+1;
            do {
                height += gridHeights[i];
                i++;
            } while(i < tableShape.getRowSize()
                    && ((TableCell)((TableRow)rowList.get(i)).getTableCellList().get(colIdx)).isVerticalMerge());
        }
        
        Integer columnSize = tableShape.getColumnSize();
        // The first following column is always added, and later ones only while they are marked as
        // horizontally merged. A cell with gridSpan 2 in column 1 of the grid above is therefore
        // 2000 + 1500 wide. A span assumes at least one column exists after colIdx, and the same
        // holds for rows above.
        if(cell.getGridSpan() > 1){
            int i = colIdx+1;
            do {
                width += gridWidths[i];
                i++;
            } while(i < columnSize
                    && ((TableCell)((TableRow)rowList.get(rowIdx)).getTableCellList().get(i)).isHorizontalMerge());
        }
        
        RectangularBounds bounds = new RectangularBounds(new Rectangle(x, y, width, height));
        return bounds;
    }
    
    /**
     * Picks the style element for a cell. A first or last row element replaces a first or last
     * column element, because it is assigned afterwards. Banding is only considered when neither
     * applies, and Whole_Table is the final fallback.
     */
    TableStyleContext getCellStyleContext(ShowTableShape tableShape, int rowIdx, int colIdx){
        TableStyleContext context = null;
        
        TableProperties tableProps = tableShape.getTableProperties();
        DefaultTableStyle tableStyle = TableStyleHandler.getTableStyle(tableShape);
        // Only column 0 counts as the first column here, unlike the border lookups below, which
        // also treat column 1 as part of it.
        if(tableProps.isFirstColumn() && (colIdx == 0)){
            context = tableStyle.getTableStyleContext(TableStyleElement.First_Colume);
        }
        else if(tableProps.isLastColumn() && ((this.tableShape.getColumnSize()-1) == colIdx)){
            context = tableStyle.getTableStyleContext(TableStyleElement.Last_Colume);
        }
        
        if(tableProps.isFirstRow() && isFirstRowIndex(rowIdx)){
            context = tableStyle.getTableStyleContext(TableStyleElement.First_Row);
        }
        else if(tableProps.isLastRow() && ((this.tableShape.getRowSize()-1) == rowIdx)){
            context = tableStyle.getTableStyleContext(TableStyleElement.Last_Row);
        }
        
        if(context == null){
            // Banded rows are checked before banded columns. With the first row on, row 1 gets
            // index 1 and takes Band_1_Horizontal, and row 2 gets Band_2_Horizontal. With it off,
            // row 0 is shifted to index 1 and takes Band_1_Horizontal.
            if(tableProps.isBandedRows()){
                TableStyleElement elem = TableStyleElement.Band_1_Horizontal;
                
                int index = rowIdx;
                if(!tableProps.isFirstRow())
                    index++;
                if((index % 2) == 0)
                    elem = TableStyleElement.Band_2_Horizontal;
                context = tableStyle.getTableStyleContext(elem);
            }
            else if(tableProps.isBandedColumns()){
                
                TableStyleElement elem = TableStyleElement.Band_1_Vertical;
                
                int index = colIdx;
                if(!tableProps.isFirstColumn())
                    index++;
                if((index % 2) == 0)
                    elem = TableStyleElement.Band_2_Vertical;
                context = tableStyle.getTableStyleContext(elem);
            }
            // With both kinds of banding on, a column whose shifted index is odd replaces the row
            // band with Band_1_Vertical, so that vertical band wins in those columns.
            if(tableProps.isBandedRows() && tableProps.isBandedColumns()){
                int index = colIdx;
                if(!tableProps.isFirstColumn())
                    index++;
                if((index % 2) != 0){
                    context = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                }
            }
        }
        
        if(context == null){
            context = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
        }
        
        return context;
    }
    
    /**
     * True only for row 0.
     */
    static boolean isFirstRowIndex(int rowIdx){
        if(rowIdx == 0)
            return true;
        
        return false;
    }
    
    /**
     * Resolves the style's background fill reference against the slide and returns it as a table
     * fill, or null when the reference is -1 or no fill context is found.
     */
    TableFillContext getBackgroundFill(DefaultTableStyle tstyle){
        Slide slide = (Slide)tableShape.getContainer();
        ShowDoc doc = slide.doc;
        
        FillFormatContext fillContext = null;
        int refIdx = tstyle.getBackgroundFillRef();
        
        if(refIdx != -1)
            fillContext = com.tf.show.util.FillUtil.getFillFormatContext(doc, slide, refIdx);
        else
            return null;
        
        if(fillContext != null){
            MSOColor clr = tstyle.getBackgroundFillColor();
            
            if(clr != null){
                // When the style gives its own background colour, each gradient stop of the fill
                // context is replaced in place by a stop of that colour at the same position.
                List gradElems = fillContext.gradClrs;
                
                for(int i = 0; i < gradElems.size(); i++){
                    MSOColor theClr = ((GradientColorElement)gradElems.get(i)).color;
                    DrawingMLMSOColor newClr;
                    
                    // A DrawingML stop keeps a copy of its colour operation, so tints or shades
                    // from the referenced fill are applied on top of the style colour; other stops
                    // get the plain colour.
                    if(theClr instanceof DrawingMLMSOColor){
                        newClr = new DrawingMLMSOColor(clr);
                        newClr.colorOperation = (GroupColorOperation) ((DrawingMLMSOColor)theClr).colorOperation.copy();
                    }
                    else {
                        newClr = new DrawingMLMSOColor(clr);
                    }
                    
                    GradientColorElement element = new GradientColorElement(newClr, ((GradientColorElement)gradElems.get(i)).pos);
                    gradElems.set(i, element);
                }
            }
            
            TableFillContext tableFillCtx = TableFillContext.fillFormatToFillContext(fillContext.toFillFormat());
            return tableFillCtx;
        }
        
        return null;
    }
    
    /**
     * True only when the resolved style is an instance of one of the six Theme2 accent classes;
     * getTopBorderContext and getLeftBorderContext use it to drop certain corner borders.
     */
    boolean hasTheme2Style(){
        DefaultTableStyle tstyle = TableStyleHandler.getTableStyle(tableShape);
        
        if((tstyle instanceof TableStyle_Theme2_Accent1)
                ||(tstyle instanceof TableStyle_Theme2_Accent2)
                ||(tstyle instanceof TableStyle_Theme2_Accent3)
                ||(tstyle instanceof TableStyle_Theme2_Accent4)
                ||(tstyle instanceof TableStyle_Theme2_Accent5)
                ||(tstyle instanceof TableStyle_Theme2_Accent6))
            return true;
        
        return false;
    }
    
    /**
     * True only when the resolved style is an instance of one of the six Theme1 accent classes.
     */
    boolean hasTheme1Style(){
        DefaultTableStyle tstyle = TableStyleHandler.getTableStyle(tableShape);
        
        if((tstyle instanceof TableStyle_Theme1_Accent1)
                ||(tstyle instanceof TableStyle_Theme1_Accent2)
                ||(tstyle instanceof TableStyle_Theme1_Accent3)
                ||(tstyle instanceof TableStyle_Theme1_Accent4)
                ||(tstyle instanceof TableStyle_Theme1_Accent5)
                ||(tstyle instanceof TableStyle_Theme1_Accent6))
            return true;
        
        return false;
    }
    
    /**
     * Draws the top edge of every row, and then the bottom edge of the last row. In each row,
     * neighbouring cells with equal line contexts are joined into one rectangle, so a run of equal
     * borders becomes a single line shape.
     */
    void drawHorizontalBorders(){
        TableElementList rowList = tableShape.getTableRowList();
        Integer columnSize = tableShape.getColumnSize();
        
        for(int rowIdx = 0; rowIdx < tableShape.getRowSize(); rowIdx++){
            TableRow row = (TableRow)rowList.get(rowIdx);
            TableElementList cellList = row.getTableCellList();
            
            Rectangle topBegin = null;
            
            TableLineContext prevCtx = null;
            
            for(int colIdx = 0; colIdx < columnSize; colIdx++){
                TableCell cell = (TableCell)cellList.get(colIdx);
                TableLineContext ctx = getTopBorderContext(rowIdx, colIdx, cell);
                
                // A cell that continues a vertical merge lies inside a merged block, so it has no
                // top border of its own.
                if(cell.isVerticalMerge()){
                    ctx = null;
                }
                // A cell that continues a horizontal merge takes the top border of the cell where
                // the span starts: the nearest cell to its left with gridSpan above 1. This loop
                // has no lower bound, so such a start cell must exist in the row.
                if(cell.isHorizontalMerge() && ((rowIdx == 0) || TableCell.hasSameGridSpanValue(tableShape, rowIdx, colIdx))){
                    int i;
                    for(i = colIdx-1; true; i--){
                        TableCell tempCell = (TableCell)cellList.get(i);
                        
                        if(tempCell.getGridSpan() > 1){
                            ctx = getTopBorderContext(rowIdx, i, tempCell);
                            break;
                        }
                    }
                }
                // Column 0 opens a run. A changed context, or a null previous one, draws the
                // finished run and opens a new one. Equal contexts widen the run. With contexts A,
                // A, B, columns 0 and 1 are drawn as one line when column 2 is reached, and column
                // 2 is drawn at the end.
                if(colIdx == 0)
                    topBegin = getCellBounds(rowIdx, colIdx).getRect();
                else if((prevCtx == null) || !(prevCtx.equals(ctx))){
                    drawTopEdge(prevCtx, topBegin);
                    topBegin = getCellBounds(rowIdx, colIdx).getRect();
                }
                else {
                    RectangularBounds bounds = getCellBounds(rowIdx, colIdx);
                    topBegin.add(bounds.getRect());
                    // Keeping the run's own context object means the next comparison is made
                    // against the context that started the run.
                    ctx = prevCtx;
                }
                
                // The last column closes the row's open run, which no context change would
                // otherwise draw.
                if(colIdx == (columnSize-1)){
                    drawTopEdge(ctx, topBegin);
                }
                
                prevCtx = ctx;
            }
            
            // Only the last row draws bottom edges, because every other bottom edge is drawn as
            // the top edge of the row below it.
            if(rowIdx == (tableShape.getRowSize()-1)){
                Rectangle bottomBegin = null;
                TableLineContext prevLineCtx = null;
                
                for(int colIdx = 0; colIdx < columnSize; colIdx++){
                    TableCell cell = (TableCell)cellList.get(colIdx);
                    TableCellProperties props = cell.getTableCellProperties();
                    TableLineProperties lineProps = props.getBottomBorderLineProperties();
                    TableLineContext ctx = null;
                    
                    // The bottom border comes from the cell itself, then from its style element,
                    // then from Whole_Table.
                    if(lineProps != null)
                        ctx = lineProps.lineContext;
                    else{
                        TableStyleContext styleContext = getCellStyleContext(tableShape, rowIdx, colIdx);
                        
                        if(styleContext != null)
                            ctx = styleContext.getLineContext(TableStyleBorderType.BottomBorder);
                        if(ctx == null){
                            ctx = TableStyleHandler.getTableStyle(tableShape).getTableStyleContext(TableStyleElement.Whole_Table).getLineContext(TableStyleBorderType.BottomBorder);
                        }
                    }
                    
                    int rowIdx2 = rowIdx;
                    // For a cell that continues a vertical merge, the bounds are taken from the
                    // row where the merge starts. getCellBounds then stretches that cell down
                    // through the block, so the line lies on the block's true bottom.
                    if(cell.isVerticalMerge()){
                        int i;
                        for(i = rowIdx-1; true; i--){
                            TableRow checkTableRow = (TableRow)rowList.get(i);
                            TableElementList checkCellList = checkTableRow.getTableCellList();
                            TableCell checkCell = (TableCell)checkCellList.get(colIdx);
                            
                            if(checkCell.getRowSpan() > 1){
                                rowIdx2 = i;
                                break;
                            }
                        }
                    }
                    
                    // The runs work exactly as for top edges, using prevLineCtx as the run's
                    // context.
                    if(colIdx == 0)
                        bottomBegin = getCellBounds(rowIdx2, colIdx).getRect();
                    else if((prevLineCtx == null) || !(prevLineCtx.equals(ctx))){
                        drawBottomEdge(prevLineCtx, bottomBegin);
                        bottomBegin = getCellBounds(rowIdx2, colIdx).getRect();
                    }
                    else {
                        RectangularBounds bounds = getCellBounds(rowIdx2, colIdx);
                        bottomBegin.add(bounds.getRect());
                        ctx = prevLineCtx;
                    }
                    
                    if(colIdx == (columnSize-1)){
                        drawBottomEdge(ctx, bottomBegin);
                    }
                    
                    prevLineCtx = ctx;
                }
            }
        }
    }
    
    /**
     * Mirrors drawHorizontalBorders column by column. Left edges are drawn down each column, with
     * equal contexts in neighbouring rows joined into one vertical line, and the last column also
     * draws right edges.
     */
    void drawVerticalBorders(){
        TableElementList rowList = tableShape.getTableRowList();
        Integer columnSize = tableShape.getColumnSize();
        
        for(int colIdx = 0; colIdx < columnSize; colIdx++){
            Rectangle2D leftBegin = null;
            TableLineContext prevCtx = null;
            
            for(int rowIdx = 0; rowIdx < tableShape.getRowSize(); rowIdx++){
                TableRow row = (TableRow)rowList.get(rowIdx);
                TableElementList cellList = row.getTableCellList();
                TableCell cell = (TableCell)cellList.get(colIdx);
                TableLineContext ctx = getLeftBorderContext(rowIdx, colIdx, cell);
                
                // A cell that continues a horizontal merge has no left border of its own inside
                // the merged span.
                if(cell.isHorizontalMerge()){
                    ctx = null;
                }
                // A cell that continues a vertical merge takes the left border of the nearest cell
                // above it with rowSpan above 1; such a cell must exist, because the loop has no
                // lower bound.
                if(cell.isVerticalMerge() && ((colIdx == 0) || TableCell.hasSameRowSpanValue(tableShape, rowIdx, colIdx))){
                    int i;
                    for(i = rowIdx-1; true; i--){
                        TableRow checkRow = (TableRow)tableShape.getTableRowList().get(i);
                        TableElementList checkCellList = checkRow.getTableCellList();
                        TableCell checkCell = (TableCell)checkCellList.get(colIdx);
                        
                        if(checkCell.getRowSpan() > 1){
                            ctx = getLeftBorderContext(i, colIdx, checkCell);
                            break;
                        }
                    }
                }
                
                // Row 0 opens a run, a changed or null previous context draws it, and equal
                // contexts grow it downward.
                if(rowIdx == 0)
                    leftBegin = getCellBounds(rowIdx, colIdx).getRect();
                else if((prevCtx == null) || !(prevCtx.equals(ctx))){
                    drawLeftEdge(prevCtx, leftBegin);
                    leftBegin = getCellBounds(rowIdx, colIdx).getRect();
                }
                else {
                    RectangularBounds bounds = getCellBounds(rowIdx, colIdx);
                    leftBegin.add(bounds.getRect());
                    ctx = prevCtx;
                }
                
                // The last row closes the column's open run.
                if(rowIdx == (tableShape.getRowSize()-1))
                    drawLeftEdge(ctx, leftBegin);
                
                prevCtx = ctx;
            }
            
            // Right edges are only drawn for the last column, because every other right edge is
            // drawn as the left edge of the next column.
            if(colIdx == (columnSize-1)){
                Rectangle2D rightBegin = null;
                TableLineContext prevLineCtx = null;
                
                for(int rowIdx = 0; rowIdx < tableShape.getRowSize(); rowIdx++){
                    TableRow row = (TableRow)rowList.get(rowIdx);
                    TableElementList cellList = row.getTableCellList();
                    TableCell cell = (TableCell)cellList.get(colIdx);
                    
                    int colIdx2 = colIdx;
                    // For a horizontally merged cell, both the line properties and the bounds come
                    // from the cell where the span starts. Its widened rectangle reaches the
                    // table's right side, so the edge lands in the right place.
                    if(cell.isHorizontalMerge()){
                        int i;
                        for(i = colIdx-1; true; i--){
                            TableCell checkCell = (TableCell)cellList.get(i);
                            
                            if(checkCell.getGridSpan() > 1){
                                cell = checkCell;
                                colIdx2 = i;
                                break;
                            }
                        }
                    }
                    
                    TableCellProperties props = cell.getTableCellProperties();
                    TableLineProperties lineProps = props.getRightBorderLineProperties();
                    TableLineContext ctx = null;
                    
                    // The right border comes from the cell itself, then from its style element,
                    // then from Whole_Table.
                    if(lineProps!= null)
                        ctx = lineProps.lineContext;
                    else{
                        TableStyleContext styleContext = getCellStyleContext(tableShape, rowIdx, colIdx2);
                        
                        if(styleContext != null)
                            ctx = styleContext.getLineContext(TableStyleBorderType.RightBorder);
                        if(ctx == null){
                            ctx = TableStyleHandler.getTableStyle(tableShape).getTableStyleContext(TableStyleElement.Whole_Table).getLineContext(TableStyleBorderType.RightBorder);
                        }
                    }
                    
                    if(rowIdx == 0)
                        rightBegin = getCellBounds(rowIdx, colIdx2).getRect();
                    else if((prevLineCtx == null) || !(prevLineCtx.equals(ctx))){
                        drawRightEdge(prevLineCtx, rightBegin);
                        rightBegin = getCellBounds(rowIdx, colIdx2).getRect();
                    }
                    else {
                        RectangularBounds bounds = getCellBounds(rowIdx, colIdx2);
                        rightBegin.add(bounds.getRect());
                        ctx = prevLineCtx;
                    }
                    
                    if(rowIdx == (tableShape.getRowSize()-1))
                        drawRightEdge(ctx, rightBegin);
                    
                    prevLineCtx = ctx;
                }
            }
        }
    }
    
    /**
     * Draws the two diagonal borders of every cell that starts a merge or is not merged;
     * continuation cells are skipped, so a merged block gets one diagonal across its whole
     * rectangle.
     */
    void drawDiagonalBorders(){
        TableElementList rowList = tableShape.getTableRowList();
        for(int rowIdx = 0; rowIdx < tableShape.getRowSize(); rowIdx++){
            TableRow row = (TableRow)rowList.get(rowIdx);
            TableElementList cellList = row.getTableCellList();
            
            for(int colIdx = 0; colIdx < tableShape.getColumnSize(); colIdx++){
                TableCell cell = (TableCell)cellList.get(colIdx);
                
                if(cell.isHorizontalMerge() || cell.isVerticalMerge())
                    continue;
                
                TableCellProperties props = cell.getTableCellProperties();
                
                TableLineProperties lineProps = props.getTopLefttoBottomRightBorderLineProperties();
                if(lineProps != null && lineProps.lineContext != null){
                    RectangularBounds bounds = getCellBounds(rowIdx, colIdx);
                    double x1 = bounds.getX();
                    double y1 = bounds.getY();
                    double x2 = bounds.getX() + bounds.getWidth();
                    double y2 = bounds.getY() + bounds.getHeight();
                    // This line runs from the top-left corner to the bottom-right corner of the
                    // cell, which matches a shape without a flip.
                    Line2D.Double line = new Line2D.Double(x1, y1, x2, y2);
                    drawLine(lineProps.lineContext, line, false);
                }
                lineProps = props.getBottomLefttoTopRightBorderLineProperties();
                if(lineProps != null && lineProps.lineContext != null){
                    RectangularBounds bounds = getCellBounds(rowIdx, colIdx);
                    double x1 = bounds.getX();
                    double y1 = bounds.getY() + bounds.getHeight();
                    double x2 = bounds.getX() + bounds.getWidth();
                    double y2 = bounds.getY();
                    // This line has the same bounding box as the other diagonal, and drawLine
                    // keeps only the bounds, so the vertical flip is the only thing that turns it
                    // into the bottom-left to top-right line.
                    Line2D.Double line = new Line2D.Double(x1, y1, x2, y2);
                    drawLine(lineProps.lineContext, line, true);
                }
            }
        }
    }
    
    /**
     * Draws a zero-height line along the top side of a run rectangle.
     */
    private void drawTopEdge(TableLineContext lineContext, Rectangle bounds){
        Line2D.Double line = new Line2D.Double(bounds.x, bounds.y, (double)bounds.x + bounds.width, bounds.y);
        drawLine(lineContext, line, false);
    }
    
    /**
     * Picks the top border of a cell. It tries the cell's own top border, then the bottom border
     * of the cell above in the same column, then the table style. The result is null for
     * vertically merged cells unless the debug flag is set.
     */
    private TableLineContext getTopBorderContext(int rowIdx, int colIdx, TableCell cell){
        TableLineContext ctx = null;
        
        TableCellProperties props = cell.getTableCellProperties();
        TableLineProperties lineProps = props.getTopBorderLineProperties();
        if((lineProps == null) && (rowIdx > 0)){
            TableRow prevRow = (TableRow)tableShape.getTableRowList().get(rowIdx-1);
            TableElementList cellList = prevRow.getTableCellList();
            TableCell tempCell = (TableCell)cellList.get(colIdx);
            TableCellProperties tempProps = tempCell.getTableCellProperties();
            lineProps = tempProps.getBottomBorderLineProperties();
        }
        
        if(lineProps != null)
            ctx = lineProps.lineContext;
        else {
            TableStyleContext tpContext = null;
            DefaultTableStyle tstyle = TableStyleHandler.getTableStyle(tableShape);
            TableProperties tbProps = tableShape.getTableProperties();
            // Column elements are chosen first. Both column 0 and column 1 count for the first
            // column here.
            if((colIdx <= 1) && tbProps.isFirstColumn()){
                tpContext = tstyle.getTableStyleContext(TableStyleElement.First_Colume);
            }
            else if((colIdx == (tableShape.getColumnSize()-1)) && tbProps.isLastColumn()){
                tpContext = tstyle.getTableStyleContext(TableStyleElement.Last_Colume);
            }
            
            // A row element, when it applies, replaces the column element. Banded rows replace the
            // column element only when no row element applied. So a column element survives only
            // when neither of these applies.
            boolean applied = false;
            // Rows 0 and 1 both use First_Row: row 0 for the top of the header, and row 1 for the
            // line under it.
            if((rowIdx <= 1) && tbProps.isFirstRow()){
                tpContext = tstyle.getTableStyleContext(TableStyleElement.First_Row);
                applied = true;
            }
            else if((rowIdx == (tableShape.getRowSize()-1)) && tbProps.isLastRow()){
                tpContext = tstyle.getTableStyleContext(TableStyleElement.Last_Row);
                applied = true;
            }
            if(!applied && tbProps.isBandedRows()){
                // Unlike getCellStyleContext, the index is raised when the first row is on. For
                // example, row 2 gets index 3, so it takes Band_2_Horizontal, or Band_1_Horizontal
                // when the style has no second band.
                int index = rowIdx;
                if(tbProps.isFirstRow())
                    index++;
                if((index % 2) == 0){
                    tpContext = tstyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                }
                else {
                    tpContext = tstyle.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                    if(tpContext == null){
                        tpContext = tstyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                    }
                }
            }
            
            if(tpContext != null){
                // The top of row 1 is the bottom of the header row, so it takes First_Row's bottom
                // border rather than its top border.
                if((rowIdx == 1) && tbProps.isFirstRow())
                    ctx = tpContext.getLineContext(TableStyleBorderType.BottomBorder);
                else
                    ctx = tpContext.getLineContext(TableStyleBorderType.TopBorder);
            }
            // Row 0 falls back to the outer top border of Whole_Table. Inner rows fall back to its
            // inside horizontal border, and stay null when that is missing.
            if(rowIdx == 0){
                if(ctx == null)
                    ctx = tstyle.getTableStyleContext(TableStyleElement.Whole_Table).getLineContext(TableStyleBorderType.TopBorder);
            }
            else {
                if(ctx == null){
                    tpContext = tstyle.getTableStyleContext(TableStyleElement.Whole_Table);
                    if((tpContext != null) && (tpContext.getLineContext(TableStyleBorderType.InsideHorizontalBorder) != null))
                        ctx = tpContext.getLineContext(TableStyleBorderType.InsideHorizontalBorder);
                }
            }
            
            // Theme 2 styles have no line above the last cell of row 1 when both first row and
            // last column are on. With the last row on, they also have none above the first or
            // last cell of the last row, when the matching column option is on.
            if(hasTheme2Style()){
                if(tbProps.isFirstRow() && tbProps.isLastColumn() && (rowIdx == 1) && (colIdx == tableShape.getColumnSize()-1))
                    ctx = null;
                else if(tbProps.isLastRow()){
                    if(tbProps.isFirstColumn() && (rowIdx == (tableShape.getRowSize()-1)) && (colIdx == 0))
                        ctx = null;
                    else if(tbProps.isLastColumn() && (rowIdx == (tableShape.getRowSize()-1)) && ((tableShape.getColumnSize()-1) == colIdx))
                        ctx = null;
                }
            }
        }
        
        // With the debug flag off, a vertically merged cell ends up with a null context, even when
        // its own properties set one.
        if(com.tf.show.DebugFlags.debugEnabled == false){
            if(cell.isVerticalMerge())
                ctx = null;
        }
        
        return ctx;
    }
    
    /**
     * Draws a zero-height line along the bottom side of a run rectangle.
     */
    private void drawBottomEdge(TableLineContext lineContext, Rectangle bounds){
        Line2D.Double line = new Line2D.Double(bounds.x, (double)bounds.y + bounds.height, (double)bounds.x + bounds.width, (double)bounds.y + bounds.height);
        drawLine(lineContext, line, false);
    }
    
    /**
     * Draws a zero-width line along the left side of a run rectangle.
     */
    private void drawLeftEdge(TableLineContext lineContext, Rectangle2D bounds){
        Line2D.Double line = new Line2D.Double(bounds.getX(), bounds.getY(), bounds.getX(), bounds.getY() + bounds.getHeight());
        drawLine(lineContext, line, false);
    }
    
    /**
     * Picks the left border of a cell. It tries the cell's own left border, then the right border
     * of the cell to its left in the same row, then the table style, with inside vertical or outer
     * left borders as the last fallback.
     */
    private TableLineContext getLeftBorderContext(int rowIdx, int colIdx, TableCell cell){
        TableLineContext ctx = null;
        
        TableCellProperties props = cell.getTableCellProperties();
        TableLineProperties lineProps = props.getLeftBorderLineProperties();
        // Despite the variable name, this reads the current row; only the column steps back by
        // one.
        if((lineProps == null) && (colIdx > 0)){
            TableRow prevRow = (TableRow)tableShape.getTableRowList().get(rowIdx);
            TableElementList cellList = prevRow.getTableCellList();
            TableCell tempCell = (TableCell)cellList.get(colIdx-1);
            TableCellProperties tempProps = tempCell.getTableCellProperties();
            lineProps = tempProps.getRightBorderLineProperties();
        }
        
        if(lineProps != null)
            ctx = lineProps.lineContext;
        else {
            TableStyleContext tpContext = null;
            DefaultTableStyle tstyle = TableStyleHandler.getTableStyle(tableShape);
            TableProperties tbProps = tableShape.getTableProperties();
            boolean applied = false;
            // A column element counts as applied only when it actually has the border this lookup
            // needs. Otherwise banding may still replace it below.
            if((colIdx <= 1) && tbProps.isFirstColumn()){
                tpContext = tstyle.getTableStyleContext(TableStyleElement.First_Colume);
                if((colIdx == 0) && (tpContext != null) && (tpContext.getLineContext(TableStyleBorderType.LeftBorder) != null))
                    applied = true;
                else if((tpContext != null) && (tpContext.getLineContext(TableStyleBorderType.RightBorder) != null))
                    applied = true;
            }
            else if((colIdx == (tableShape.getColumnSize()-1)) && tbProps.isLastColumn()){
                tpContext = tstyle.getTableStyleContext(TableStyleElement.Last_Colume);
                if((tpContext != null) && (tpContext.getLineContext(TableStyleBorderType.LeftBorder) != null))
                    applied = true;
            }
            
            // theme 2 styles take no first row border for the second and last cells of the top row
            boolean skipFirstRow = hasTheme2Style() && (rowIdx == 0)
                    && (((tableShape.getColumnSize()-1) == colIdx) || (colIdx == 1));
            
            // A First_Row element on row 0 always counts as applied. Last_Row counts only when it
            // has a left border. Either one replaces the column element.
            if(!skipFirstRow && (rowIdx == 0) && tbProps.isFirstRow()){
                tpContext = tstyle.getTableStyleContext(TableStyleElement.First_Row);
                applied = true;
            }
            else if((rowIdx == (tableShape.getRowSize()-1)) && tbProps.isLastRow()){
                tpContext = tstyle.getTableStyleContext(TableStyleElement.Last_Row);
                if((tpContext != null) && (tpContext.getLineContext(TableStyleBorderType.LeftBorder) != null))
                    applied = true;
            }
            if(!applied && tbProps.isBandedColumns()){
                int index = colIdx;
                // With the first column on, column 2 gets index 3 and takes Band_2_Vertical, or
                // Band_1_Vertical when the style has none.
                if(tbProps.isFirstColumn())
                    index++;
                if((index % 2) == 0){
                    tpContext = tstyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                }
                else {
                    tpContext = tstyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                    if(tpContext == null){
                        tpContext = tstyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                    }
                }
            }
            // With both kinds of banding on, an odd index (raised when the first column is off)
            // forces Band_1_Vertical, overriding the banded column choice made just before.
            if(!applied && tbProps.isBandedRows() && tbProps.isBandedColumns()){
                int index = colIdx;
                if(!tbProps.isFirstColumn())
                    index++;
                if((index % 2) != 0){
                    tpContext = tstyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                }
            }
            
            if(tpContext != null){
                // The left side of column 1 is the right side of the first column, so it takes
                // that element's right border.
                if((colIdx == 1) && tbProps.isFirstColumn())
                    ctx = tpContext.getLineContext(TableStyleBorderType.RightBorder);
                else
                    ctx = tpContext.getLineContext(TableStyleBorderType.LeftBorder);
            }
            
            // Column 0 falls back to the outer left border of Whole_Table. Inner columns fall back
            // to its inside vertical border, and stay null when that is missing.
            if(colIdx == 0){
                if(ctx == null)
                    ctx = tstyle.getTableStyleContext(TableStyleElement.Whole_Table).getLineContext(TableStyleBorderType.LeftBorder);
            }
            else {
                if(ctx == null){
                    tpContext = tstyle.getTableStyleContext(TableStyleElement.Whole_Table);
                    if((tpContext != null) && (tpContext.getLineContext(TableStyleBorderType.InsideVerticalBorder) != null))
                        ctx = tpContext.getLineContext(TableStyleBorderType.InsideVerticalBorder);
                }
            }
        }
        
        return ctx;
    }
    
    /**
     * Draws a zero-width line along the right side of a run rectangle.
     */
    private void drawRightEdge(TableLineContext lineContext, Rectangle2D bounds){
        Line2D.Double line = new Line2D.Double(bounds.getX() + bounds.getWidth(), bounds.getY(), bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
        drawLine(lineContext, line, false);
    }
    
    /**
     * Builds one line auto shape inside groupShape and, only when the context is not null, turns
     * it into a record container appended to outContainer. A null context produces no output,
     * which is how missing borders are skipped.
     */
    private void drawLine(TableLineContext lineContext, Shape shape, boolean flipV){
        // 20 is the line shape type
        ShowAutoShape asShape = new ShowAutoShape(20);
        asShape.setContainer(groupShape);
        LineFormat lineFormat = new LineFormat();
        
        if(lineContext != null){
            {
                STCompoundLine compoundLine = lineContext.compoundLine;
                
                // Each compound line type sets its own dash style value from 0 to 4; any other
                // type leaves the LineFormat's default.
                switch(compoundLine){
                case DoubleLines:
                    lineFormat.setDashStyle(1);
                    break;
                    
                case SingleLine:
                    lineFormat.setDashStyle(0);
                    break;
                    
                case ThickThinDoubleLines:
                    lineFormat.setDashStyle(2);
                    break;
                    
                case ThinThickDoubleLines:
                    lineFormat.setDashStyle(3);
                    break;
                    
                case ThinThickThinTripleLines:
                    lineFormat.setDashStyle(4);
                    break;
                    
                default:
                    break;
                }
            }
            
            // The value passed to setJoinStyle is derived from the context's dash value.
            lineFormat.setJoinStyle(lineContext.getLineDashVal().toDrawingConstantValue().intValue());
            
            // Width and colour are resolved against the table shape, so theme and style colours
            // can be looked up.
            lineFormat.setWidth(lineContext.getLineWidth(tableShape));
            
            java.awt.Color lineColor = lineContext.getLineColor(tableShape);
            lineFormat.setColor(new MSOColor(lineColor));
            
            asShape.setLineFormat(lineFormat);
            // Only the integer bounding box of the shape is kept. That makes flipV the sole way to
            // tell the two diagonals apart, and gives edge lines a zero width or height.
            asShape.setBounds(new RectangularBounds(shape.getBounds()));
            
            MContainer shapeContainer = shapeFactory.createShape(asShape);
            
            // The flag has to be set on the built record, after createShape, because the
            // ShowAutoShape carries no flip here.
            if(flipV){
                MsofbtSp sp = (MsofbtSp)shapeContainer.findChild(0xF00A);
                sp.grfPersistent |= 0x80; // vertical flip flag
            }
            
            // Visibility is read back from the finished LineFormat, so it reflects the setters
            // above.
            boolean defaultVisible = lineFormat.getBooleanProperty(LineFormat.visibleKey);
            if(!defaultVisible){
                // replace the line style flags so that the line is not drawn
                MsofbtOPT opt = (MsofbtOPT)shapeContainer.findChild(0xF00B);
                opt.removeProperty(511);
                opt.setProperty(511, 655360L);
            }
            
            outContainer.addChild(shapeContainer);
        }
        else {
            lineFormat.setVisible(false);
        }
    }
}
