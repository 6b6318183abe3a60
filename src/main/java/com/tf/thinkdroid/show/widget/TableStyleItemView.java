/*
 * Draws a 5-by-5 preview of one table style as an Android image view. The constructor sizes each
 * cell at one fifth of the chooser's item size and prebuilds the grid line paths and one small
 * mark per cell. onDraw then paints, in layers, a white backdrop, an orange outline when the
 * chooser's styleIds equals this view's id, the table through ShowTableRenderer, per-cell fills
 * and marks coloured from the style element that matches each cell's position and the table's
 * options, and finally the border lines. Chooser fields are read at construction, measure and draw
 * time, so their values at those moments decide size, spacing and selection state.
 */
package com.tf.thinkdroid.show.widget;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import com.tf.drawing.FillFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;
import com.tf.thinkdroid.show.graphics.ShowTableRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The preview is five rows by five columns regardless of the shape's own row and column counts;
 * the shape supplies the cells and the options that choose each cell's colours.
 */
final class TableStyleItemView extends ImageView
{

    final TableStyleChooser chooser;
    /**
     * Grid size in pixels, five cells rounded; e.g. itemWidth 102 gives cellWidth 20.4 and
     * totalWidth 102.
     */
    private int totalWidth;
    private int totalHeight;
    /**
     * One fifth of the chooser's item size and fractional, so grid lines and marks fall on float
     * positions.
     */
    private float cellWidth;
    private float cellHeight;
    /**
     * Six paths from top to bottom; the path at index k lies at y = k * cellHeight, and the
     * horizontal border pass uses that index to tell outer lines from inner ones.
     */
    private ArrayList horizontalLines;
    /**
     * Six paths from left to right; index k lies at x = k * cellWidth.
     */
    private ArrayList verticalLines;
    /**
     * 25 short marks in row-major order, so the mark for row y, column x sits at index y * 5 + x.
     */
    private ArrayList cellMarks;
    /**
     * Style whose contexts supply the fill, mark and border colours.
     */
    DefaultTableStyle style;
    /**
     * Shared by the white backdrop and all grid lines; onDraw switches it between FILL and STROKE,
     * and each line resets its colour.
     */
    private final Paint gridPaint;
    private final Paint selectionPaint;
    /**
     * Identity of this preview; compared with the chooser's styleIds for the selection outline and
     * tested for membership in the Light category.
     */
    TableStyleIDList styleId;
    private ShowTableShape shape;

    /**
     * Reused for every cell mark; its colour is set again before each mark is drawn.
     */
    private Paint cellPaint;

    /**
     * The chooser's item width and height are read only here; spacing, measured size and selection
     * are read again on each measure or draw.
     */
    public TableStyleItemView(TableStyleChooser tablestylechooser, Context context, TableStyleIDList tablestyleidlist, DefaultTableStyle defaulttablestyle, ShowTableShape showtableshape)
    {
        super(context);
        horizontalLines = new ArrayList();
        verticalLines = new ArrayList();
        cellMarks = new ArrayList();
        style = null;
        gridPaint = new Paint();
        selectionPaint = new Paint();
        cellPaint = new Paint();
        chooser = tablestylechooser;
        styleId = tablestyleidlist;
        style = defaulttablestyle;
        shape = showtableshape;
        // Example: itemWidth 100 gives cellWidth 20.0 and totalWidth 100, so the grid matches the
        // item size up to float rounding.
        cellWidth = (float)tablestylechooser.itemWidth / 5F;
        cellHeight = (float)tablestylechooser.itemHeight / 5F;
        totalWidth = Math.round(5F * cellWidth);
        totalHeight = Math.round(5F * cellHeight);
        gridPaint.setColor(0xff888888);
        gridPaint.setStyle(android.graphics.Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1.0F);
        selectionPaint.setStyle(android.graphics.Paint.Style.STROKE);
        selectionPaint.setColor(0xffe08227);
        selectionPaint.setStrokeWidth(4F);
        // setAlpha follows setColor because setColor replaces the alpha too; 179 of 255 leaves the
        // outline about 70% opaque.
        selectionPaint.setAlpha(179);
        selectionPaint.setAntiAlias(true);
        // Must come after the size fields, which the paths are computed from.
        buildPaths();
    }

    /**
     * Builds the three path lists once; onDraw and the border passes only index into them, so
     * changing the grid size would need these lists rebuilt.
     */
    private void buildPaths()
    {
        int i = 0;
        do
        {
            // Runs for i = 0 through 5, giving six vertical lines: two outer edges and four inner
            // dividers.
            if(i > 5)
                break;
            Path path = new Path();
            path.moveTo((float)i * cellWidth, 0.0F);
            path.lineTo((float)i * cellWidth, totalHeight);
            verticalLines.add(path);
            i++;
        } while(true);
        // The same six positions down the grid; each line ends at totalWidth, which can differ
        // from 5 * cellWidth by the constructor's rounding.
        for(i = 0; i <= 5; i++)
        {
            Path path1 = new Path();
            path1.moveTo(0.0F, (float)i * cellHeight);
            path1.lineTo(totalWidth, (float)i * cellHeight);
            horizontalLines.add(path1);
        }

        int j = 0;
        while(j < 5) 
        {
            // Vertical centre of row j.
            float f4 = cellHeight * (float)j + cellHeight / 2.0F;
            for(int i1 = 0; i1 < 5; i1++)
            {
                Path path3 = new Path();
                // Starts 3 px left of the column centre and runs 6 px, so the mark is centred;
                // e.g. cellWidth 20 and column 1 give centre 30 and a mark from 27 to 33.
                float f6 = (cellWidth * (float)i1 + cellWidth / 2.0F) - 3F;
                path3.moveTo(f6, f4);
                path3.lineTo(f6 + 6F, f4);
                cellMarks.add(path3);
            }

            j++;
        }
    }

    /**
     * Layers are painted in order, backdrop, selection, renderer output, cell fills, cell marks,
     * then borders, each later layer covering the earlier ones.
     */
    @Override
    protected final void onDraw(Canvas canvas)
    {
        // All later coordinates are relative to the grid's top-left corner, shifted by the
        // chooser's spacing.
        canvas.translate(chooser.horizontalSpacing, chooser.verticalSpacing);
        // -1 is opaque white as an ARGB int; gridPaint is put back to STROKE afterwards for the
        // border lines.
        gridPaint.setColor(-1);
        gridPaint.setStyle(android.graphics.Paint.Style.FILL);
        // The backdrop reaches 4 px past the grid, exactly where the 4 px selection stroke centred
        // on -2 ends, so the outline lies fully on white.
        canvas.drawRect(-4F, -4F, totalWidth + 4, totalHeight + 4, gridPaint);
        gridPaint.setStyle(android.graphics.Paint.Style.STROKE);
        if(chooser.styleIds != null && chooser.styleIds.equals(styleId))
            canvas.drawRect(-2F, -2F, totalWidth + 2, totalHeight + 2, selectionPaint);
        // Renderer bounds match the 5-by-5 grid at the translated origin.
        RectangularBounds rectangularbounds = new RectangularBounds(new Rectangle(totalWidth, totalHeight));

        // The table drawn here is partly painted over by the per-cell fills and marks below.
        ShowTableRenderer.drawTable(canvas, shape, style, rectangularbounds, null);

    //  Draw cells 
        TableProperties tableProperties = shape.getTableProperties();
        // Options read once for the mark colours; the fill pass reads them again from the shape
        // for every cell.
        Boolean hasFirstColumn = tableProperties.isFirstColumn();
        Boolean hasFirstRow = tableProperties.isFirstRow();
        Boolean hasBandedRows = tableProperties.isBandedRows();
        Boolean hasBandedColumns = tableProperties.isBandedColumns();
        Boolean hasLastRow = tableProperties.isLastRow();
        Boolean hasLastColumn = tableProperties.isLastColumn();
        
        // Only used when a cell has neither a text colour nor a background colour, to choose a
        // black mark.
        boolean isLightStyle = com.tf.thinkdroid.show.table.util.TableStyleCatalog.getStyleIdsByCategory(TableStyleCategory.Light).contains(styleId);
  
        canvas.save();

        TableElementList trList = shape.getTableRowList();
        TableCell tc =  null;
        TableRow tr = null;
        
        // When the table has fewer than five rows, tr keeps the last row read, so the remaining
        // preview rows reuse it; e.g. with three rows, y = 3 and 4 use row 2. Cells behave the
        // same way in short rows.
        for (int y = 0; y < 5; y++) {
            if (y < trList.size()) {
                tr = (TableRow)trList.get(y); 
            }
            TableElementList tcList = tr.getTableCellList(); 
            for (int x = 0; x < 5; x++) {
                Rectangle2D cellRect = new Rectangle2D.Float(cellWidth * x, cellHeight * y, cellWidth, cellHeight);
                if (x < tcList.size()) {
                    tc = (TableCell)tcList.get(x);
                }
                FillFormat fillFormat = null;
                Paint fillPaint = null;
                // A fill is computed only when this cell has a fill context; otherwise fillPaint
                // stays null and the renderer's drawing of the cell remains.
                TableCell tableCell = tc;
                {
                    if (tableCell.getTableCellProperties().getFillContext() != null)
                    {
                        ShowTableShape showtableshape = shape;
                        TableStyleContext tableStyleContext = null;
    
                        Rectangle2D cellRect1 = cellRect;
                        {
                            DefaultTableStyle tableStyle = style;
                            
                            TableProperties tableProperties1 = showtableshape.getTableProperties();
                            // Column elements are tested first and row elements second, so at a
                            // corner the row element wins; e.g. x = 0, y = 0 with first column and
                            // first row both on gives First_Row.
                            if (tableProperties1.isFirstColumn() && (x == 0)) {
                                tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.First_Colume);
                            } else if (tableProperties1.isLastColumn() && (4 == x)) { 
                                tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Last_Colume);
                            }
                                
                            if (tableProperties1.isFirstRow() && isFirstIndex(y)) {
                                tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.First_Row);
                            } else if (tableProperties1.isLastRow() && (4 == y)) {
                                    tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Last_Row);
                            }
                                
                            // Band elements are considered only when no edge element matched.
                            if (tableStyleContext == null) {
                                
                                if (tableProperties1.isBandedRows())
                                {
                                    tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
    
                                    // With a first row the band count starts at y, otherwise at y
                                    // + 1; e.g. first row on: y = 1 is odd and keeps Band_1, y = 2
                                    // is even and gives Band_2.
                                    int rowIndex = (tableProperties1.isFirstRow().booleanValue() ? y: (y + 1));
                                    if(( rowIndex % 2) == 0)
                                    {
                                        tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                                    }
                                }
                                else if (tableProperties1.isBandedColumns())
                                {
                                    tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
    
                                    int columnIndex = (tableProperties1.isFirstColumn().booleanValue() ? x: (x + 1));
                                    if((columnIndex % 2) == 0)
                                    {
                                        tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                    }
                                }
    
                                    
                                // With both band kinds on, a cell with an odd column index takes
                                // Band_1_Vertical over the row band.
                                if (tableProperties1.isBandedRows() && tableProperties1.isBandedColumns())
                                {
                                    int columnIndex = (tableProperties1.isFirstColumn().booleanValue() ? x : (x + 1));
                                    if((columnIndex % 2) != 0)
                                    {
                                        tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                                    }
                                }
    
                            }
                            if (tableStyleContext == null) {
                                tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                            }
                            
                            
                            // A gradient context yields a paint sized to the cell; the solid
                            // branch below instead recomputes the context from the band options.
                            if (tableStyleContext.isGradientFillStyle())
                            {
                                fillFormat = new FillFormat();
                                fillFormat.setGradient(tableStyleContext.getGradientProperty(showtableshape));
                                fillPaint = new Paint();
                                fillPaint = ShapePaintHelper.createFillPaint(canvas, showtableshape, fillFormat, (int)cellRect1.getWidth(), (int)cellRect1.getHeight(), null);
    
                                if (fillPaint == null) {
                                    fillPaint = null;
                                }
    
                            }
                            else
                            {
                                    // For a solid fill the context is chosen again, replacing the
                                    // choice above whenever banded rows or banded columns are on,
                                    // edge elements included.
                                    Color color = tableStyleContext.getBackgroundColor(showtableshape);
                                    TableProperties tableProperties11 = showtableshape.getTableProperties();
                                    if(tableProperties11.isBandedRows()) {
                                        boolean isGotContext = false;
                                        // Row parity and the shape's real row count pick the band;
                                        // e.g. first row on, last row off: y = 1 gives Band_1 and
                                        // y = 2 Band_2; with last row on, the shape's final row
                                        // falls to Whole_Table.
                                        if ((y % 2 == (tableProperties11.isFirstRow().booleanValue() ? 1 : 0)) && (tableProperties11.isLastRow() == false || y != showtableshape.getRowSize().intValue() - 1)) {
                                            tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Horizontal);
                                                isGotContext = true;
                                        }
                                    
                                    if (isGotContext == false) {
                                            if ((y % 2 == (tableProperties11.isFirstRow().booleanValue() ? 0 : 1)) && (tableProperties11.isLastRow() == false || y != showtableshape.getRowSize().intValue() - 1)) {
                                                tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Horizontal);
                                            } else {
                                                tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                                            }
                                    }
                                } else if (tableProperties11.isBandedColumns()) {
                                    boolean isGotContext = false;
                                    TableStyleContext cxt = null;
                                        
                                    
                                    // Under banded columns, row 0 with the first row option on
                                    // takes Band_2_Vertical before any column test.
                                    if (isFirstIndex(y) && tableProperties11.isFirstRow()) {
                                        cxt = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                            tableStyleContext = cxt;
                                            isGotContext = true;
                                    }
                                    
                                    if (isGotContext == false){
                                        // Column parity as for rows: with first column on, odd x
                                        // gives Band_1_Vertical and even x Band_2_Vertical; with
                                        // last column on, the shape's final column falls to
                                        // Whole_Table.
                                        if ((x % 2 == (tableProperties11.isFirstColumn().booleanValue() ? 1 : 0)) && (tableProperties11.isLastColumn() == false || x != showtableshape.getColumnSize().intValue() - 1)) {
                                        cxt = tableStyle.getTableStyleContext(TableStyleElement.Band_1_Vertical);
                                            tableStyleContext = cxt;
                                            isGotContext = true;
                                    }
                                    }
                                    
                                    if (isGotContext == false) {
                                        if ((x % 2 == (tableProperties11.isFirstColumn().booleanValue() ? 0 : 1)) && (tableProperties11.isLastColumn() == false || x != showtableshape.getColumnSize().intValue() - 1))
                                            {    
                                        cxt = tableStyle.getTableStyleContext(TableStyleElement.Band_2_Vertical);
                                                tableStyleContext = cxt;
                                                isGotContext = true;
                                            } else {
                            
                                                    cxt =tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
                                                    tableStyleContext = cxt;
                                                    isGotContext = true;
                                            }
                                    }
                                    
                                    }
                                // A chosen context without a background colour is replaced by
                                // Whole_Table; the empty statement keeps the chosen one.
                                if (tableStyleContext != null && tableStyleContext.getBackgroundColor(showtableshape) != null)
                                    ;
                            
                                else
                                    tableStyleContext = tableStyle.getTableStyleContext(TableStyleElement.Whole_Table);
    
                                color = tableStyleContext.getBackgroundColor(showtableshape);
                                // Without a colour the cell gets no fill here.
                                if (color != null)
                                {
                                        fillPaint = new Paint();
                                        fillPaint.setARGB(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
                
                                }else{
                                    fillPaint = null;
                                }
                            }
                        }
                    }
                }
    
                 
                if (fillPaint != null) {
    
                    // save and restore stop this cell's translation from carrying into the next
                    // cell.
                    canvas.save();
                    canvas.translate((float)cellRect.getX(),  (float)cellRect.getY());
                    canvas.drawRect(0, 0,  (float)cellRect.getWidth(),  (float)cellRect.getHeight(), fillPaint);
                    
                    canvas.restore();
                }            
                    
                int markColor;
                    
                Color color3 = null;
                Color color1 = null;
                   
                // The mark colour starts at Color.WHITE's value and is only changed by the checks
                // below.
                markColor = Color.WHITE.getRGB();
                    
                // The mark's element is chosen in this precedence: first column, first row, row
                // bands, column bands, last row, last column, Whole_Table; with banded rows on,
                // every y matches a band branch, so last-row marks take band colours.
                if ((x == 0) && (hasFirstColumn)) {
                    color3 = getBackgroundColor3(shape, style, TableStyleElement.First_Colume);
                    color1 = getTextColor(shape, style, TableStyleElement.First_Colume);
    
                } else if ((y == 0) && (hasFirstRow)) {
                    color3 = getBackgroundColor3(shape, style, TableStyleElement.First_Row);
                    color1 = getTextColor(shape, style, TableStyleElement.First_Row);
                } else if ((hasBandedRows && hasFirstRow && y % 2 != 0) ||
                            (hasBandedRows && !hasFirstRow && y % 2 == 0)) {
                    color3 = getBackgroundColor3(shape, style, TableStyleElement.Band_1_Horizontal);
                    color1 = getTextColor(shape, style, TableStyleElement.Band_1_Horizontal);
                } else if ((hasBandedRows && hasFirstRow && y % 2 == 0) ||
                            (hasBandedRows && !hasFirstRow && y % 2 != 0)) {
                    color3 = getBackgroundColor3(shape, style, TableStyleElement.Band_2_Horizontal);
                    color1 = getTextColor(shape, style, TableStyleElement.Band_2_Horizontal);
                } else if ((hasBandedColumns && hasFirstColumn && x % 2 != 0) ||
                            (hasBandedColumns && !hasFirstColumn && x % 2 == 0)) {
                    color3 = getBackgroundColor3(shape, style, TableStyleElement.Band_1_Vertical);
                    color1 = getTextColor(shape, style, TableStyleElement.Band_1_Vertical);
                    
                } else if ((hasBandedColumns && hasFirstColumn && x % 2 == 0) ||
                            (hasBandedColumns && !hasFirstColumn && x % 2 != 0)) {
                    color3 = getBackgroundColor3(shape, style, TableStyleElement.Band_2_Vertical);
                    color1 = getTextColor(shape, style, TableStyleElement.Band_2_Vertical);
                    
                } else if ((y == 4) && (hasLastRow)) {
                    color3 = getBackgroundColor3(shape, style, TableStyleElement.Last_Row);
                    color1 = getTextColor(shape, style, TableStyleElement.Last_Row);
    
                }else if ((x == 4) && (hasLastColumn)) {
                        color3 = getBackgroundColor3(shape, style, TableStyleElement.Last_Colume);
                        color1 = getTextColor(shape, style, TableStyleElement.Last_Colume);
                }else {
                    color3 = getBackgroundColor3(shape, style, TableStyleElement.Whole_Table);
                    color1 = getTextColor(shape, style, TableStyleElement.Whole_Table);
                }
    
                    
                if (color1 == null)
                {
                    markColor = Color.WHITE.getRGB();
                } 
    
    
                // A text colour wins; otherwise the background colour decides, and the Light
                // category matters only when both are missing, leaving the mark white for other
                // styles.
                if (color1 != null)
                {
                    markColor = color1.getRGB();
                }
                else if (color3 != null)
                {
                    // The threshold test on color3.getAlpha() picks Color.BLACK or Color.WHITE first. A very
                    // bright gray value below can still switch the mark to Color.BLACK.
                    markColor = color3.getAlpha() <= 200 ? Color.BLACK.getRGB() : Color.WHITE.getRGB();
    
                    int rgb = color3.getRGB();
                    // grayscale luminance of the background
                    int gray = (int)((double)(rgb & 0xff) * 0.11D + ((double)(rgb >> 16 & 0xff) * 0.3D + (double)(rgb >> 8 & 0xff) * 0.59D) + 0.5D);
    
                    // Example: white 255,255,255 gives about 255.5 before truncation, so gray
                    // becomes 255.
                    if (gray < 0)
                    {
                        gray = 0;
                    }
                    if (gray > 255)
                    {
                        gray = 255;
                    }
                    
                    // Keeps the original alpha byte and puts gray into all three colour channels.
                    Color grayColor = new Color(gray << 0 | (rgb & ~0xffffff | gray << 16 | gray << 8));
    
                    // The channel sum passes 700 only for gray of 234 or more (3 * 234 = 702), so
                    // only near-white backgrounds force a black mark here.
                    if (grayColor.getRed() + grayColor.getGreen() + grayColor.getBlue() > 700)
                    {
                        markColor = Color.BLACK.getRGB();
                    }
                }
                else if (isLightStyle)
                {
                    markColor = Color.BLACK.getRGB();
                }
                    
                cellPaint.setColor(markColor);
                cellPaint.setStyle(android.graphics.Paint.Style.STROKE);
                
                // Picks this cell's mark from the row-major list built in buildPaths.
                canvas.drawPath((Path)cellMarks.get(y * 5 + x), cellPaint);
    
            }
        }    
        canvas.restore();

        canvas.save();
        // Outer and inner borders come from the Whole_Table context; band separators use
        // Band_1_Horizontal's bottom border and Band_1_Vertical's left border, and any missing
        // context or line gives null.
        TableStyleContext wholeTableContext = style.getTableStyleContext(TableStyleElement.Whole_Table);
        
        Color leftColor = getBorderColor(wholeTableContext, com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType.LeftBorder);
        Color rightColor = getBorderColor(wholeTableContext, com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType.RightBorder);
        Color topColor = getBorderColor(wholeTableContext, com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType.TopBorder);
        Color bottomColor = getBorderColor(wholeTableContext, com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType.BottomBorder);
        Color insideHorizontalColor = getBorderColor(wholeTableContext, com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType.InsideHorizontalBorder);
        Color insideVerticalColor = getBorderColor(wholeTableContext, com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType.InsideVerticalBorder);
        Color bandRowColor = getBorderColor(style.getTableStyleContext(TableStyleElement.Band_1_Horizontal), com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType.BottomBorder);
        Color bandColumnColor = getBorderColor(style.getTableStyleContext(TableStyleElement.Band_1_Vertical), com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType.LeftBorder);

        TableProperties tableProperties2 = shape.getTableProperties();
        Boolean isLastRow      = tableProperties2.isLastRow();
        Boolean isBandedRows = tableProperties2.isBandedRows();
        Boolean isBandedColumns = tableProperties2.isBandedColumns();
        
        // Horizontal lines go first, so vertical lines are drawn over them where they cross.
        drawHorizontalBorders(canvas, topColor, bottomColor, insideHorizontalColor, bandRowColor, isBandedRows, isLastRow);
        drawVerticalBorders(canvas, leftColor, rightColor, insideVerticalColor, bandColumnColor, isBandedColumns);
        
        canvas.restore();
    }

    /**
     * Sets the measured size of this view from the chooser.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The chooser's cellWidth and cellHeight become the view size; these are chooser fields,
        // not this view's per-cell sizes of one fifth of the item size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(chooser.cellWidth, chooser.cellHeight);
    }

    /**
     * Walks the six vertical lines with k as the line index: k = 0 takes the left colour and k = 5
     * the right colour when present; any other line, or an outer line whose colour is null, takes
     * the band colour when column banding is on, else the inside colour or the fallback value.
     */
    private void drawVerticalBorders(Canvas canvas, Color color, Color color1, Color color2, Color color3, Boolean flag){
        Iterator iterator = verticalLines.iterator();
        int defColor;
        int k;
        // Fallback value for lines with no colour of their own.
        if (color2 == null){
            defColor = 3;
            k = 0;
        } else {
            defColor = color2.getRGB();
            k = 0;
        }
        
        while (iterator.hasNext()) 
        {
            if (k == 0 && color != null){
                gridPaint.setColor(color.getRGB());
                k++;
                canvas.drawPath((Path)iterator.next(), gridPaint);
            }else if(k == 5 && color1 != null){
                gridPaint.setColor(color1.getRGB());
                k++;
                canvas.drawPath((Path)iterator.next(), gridPaint);
            }else if(color3 != null && flag.booleanValue()){
                gridPaint.setColor(color3.getRGB());
                k++;
                canvas.drawPath((Path)iterator.next(), gridPaint);
            } else {
                gridPaint.setColor(defColor);
                k++;
                canvas.drawPath((Path)iterator.next(), gridPaint);
                
            }
        
        }
    
    }
    
    /**
     * Same order as the vertical pass, but line 4, the boundary above the last row, is drawn in
     * Color.GRAY whenever the last-row option is on. Without a top or bottom colour, that check
     * covers line 4 only.
     */
    private void drawHorizontalBorders(Canvas canvas, Color color, Color color1, Color color2, Color color3, Boolean flag, Boolean isLastRow){
        Iterator iterator = horizontalLines.iterator();
        int defColor;
        int k;
        if (color2 == null){
            defColor = 3;
            k = 0;
        } else {
            defColor = color2.getRGB();
            k = 0;
        }
        
        while (iterator.hasNext()) 
        {
            // k = 0 is the top edge and k = 5 the bottom edge.
            if (k == 0 && color != null){
                gridPaint.setColor(color.getRGB());
                k++;
                canvas.drawPath((Path)iterator.next(), gridPaint);
            }else if(k == 5 && color1 != null){
                gridPaint.setColor(color1.getRGB());
                k++;
                canvas.drawPath((Path)iterator.next(), gridPaint);
            }else if((k == 4) && (isLastRow)){
                gridPaint.setColor(Color.GRAY.getRGB());
                k++;
                canvas.drawPath((Path)iterator.next(), gridPaint);
            }else  if(color3 != null && flag.booleanValue()){
                gridPaint.setColor(color3.getRGB());
                k++;
                canvas.drawPath((Path)iterator.next(), gridPaint);

            } else {
                
                gridPaint.setColor(defColor);
                k++;
                canvas.drawPath((Path)iterator.next(), gridPaint);
            }
        
        }
    
    }
    
    /**
     * Resolves the line colour against this view's shape; returns null when the context or its
     * line for that border type is absent.
     */
    private Color getBorderColor(TableStyleContext context, com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType tableStyleBorderType)
    {
        Color color = null;

        if(context != null)
        {
            TableLineContext tableLineContext1 = context.getLineContext(tableStyleBorderType);

            if(tableLineContext1 != null)
            {
                color = tableLineContext1.getLineColor(shape);
            }
        }

        return color;
    }

    /**
     * True only for index 0.
     */
    private static boolean isFirstIndex(int index)
    {
        boolean t = true;
        if(index != 0)
            t = false;

        return t;
    }
    
    /**
     * With no style the result is Color.WHITE. An element with no context falls back to Whole_Table,
     * and the result may still be null.
     */
    private static Color getBackgroundColor3(ShowTableShape showtableshape, DefaultTableStyle defaulttablestyle, TableStyleElement tablestyleelement)
    {
        Color color = null;
        if(defaulttablestyle == null){
            color = Color.WHITE;
        } else {
            TableStyleContext tablestylecontext = defaulttablestyle.getTableStyleContext(tablestyleelement);
            if(tablestylecontext == null){
                tablestylecontext = defaulttablestyle.getTableStyleContext(TableStyleElement.Whole_Table);
            }
            color = tablestylecontext.getBackgroundColor(showtableshape);
        }
        return color;
    }
    
    /**
     * Takes the colour from level 0 of the element's text style, falling back to Whole_Table's
     * style. Returns Color.WHITE when neither has a style, and Color.BLACK when there is no table style at
     * all.
     */
    private static Color getTextColor(ShowTableShape showtableshape, DefaultTableStyle defaulttablestyle, TableStyleElement tablestyleelement)
    {
        Color color = null;
        if(defaulttablestyle == null){
            color = Color.BLACK;
        } else {

            //위 메소드에서 같은 로직이 있으럽니다...
            TableStyleContext tablestylecontext = defaulttablestyle.getTableStyleContext(tablestyleelement);
            MasterStyleContext tablestylecontext2 = null;
            if(tablestylecontext == null){
                tablestylecontext = defaulttablestyle.getTableStyleContext(TableStyleElement.Whole_Table);
            }   
            // The context's style field holds its text styles; when the element has none,
            // Whole_Table's is used.
            tablestylecontext2 = tablestylecontext.style;
            if(tablestylecontext2 == null){
                tablestylecontext2 = defaulttablestyle.getTableStyleContext(TableStyleElement.Whole_Table).style;
                if(tablestylecontext2 == null){
                    return Color.WHITE;
                }
            }
            // Only level 0 is consulted.
            MasterTextStyle attributeset = tablestylecontext2.getStyle(0);
            // The document colour is resolved against the shape into an AWT Color.
            color = DocumentTextUtils.getTextColor(attributeset, showtableshape).resolveAwtColor(showtableshape);
        }
        return color;
    }
    

}
