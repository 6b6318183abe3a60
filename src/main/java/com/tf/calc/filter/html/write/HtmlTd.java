/*
 * Turns one spreadsheet cell into HTML table-cell markup for an HTML export. The constructor that
 * takes a build context runs initialize, which reads the cell's format, value, shapes, span, size,
 * comment, names and reference from the sheet and context, and registers any span range with the
 * context. One build overload writes an empty cell that may span several columns; the other writes
 * the full cell, and its writeTdContent writes either a shape overlay with a nested table, an
 * image table, or anchors, value and comment. Shared state lives in the context: its span-range
 * list, read by getCellFormatIn, and its comment list, which writeComment appends to.
 * writeImageTable also writes done and colSpan into each shape info as it lays out the grid.
 */
package com.tf.calc.filter.html.write;

import com.tf.base.TFLog;
import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.calc.filter.html.HtmlShapeInfoList;
import com.tf.calc.filter.vml.CalcVmlExporter;
import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeFormatter;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A HtmlTd represents a HTML <td> element.
 */
public class HtmlTd implements CssColors {
    
    /**  cell format index */
    short cellFormatIndex;
    /**  CellFormat */
    CellFormat cellFormat;
    /**  width */
    int width;
    /**  height */
    int height;
    /**  HtmlCellValue */
    HtmlCellValue cellValue;
    /**  CellRange */
    CellRange spanRange;
    /**  HtmlShapeInfoList */ 
    HtmlShapeInfoList shapeInfoList;
    /**  HtmlBuildContext */
    HtmlBuildContext context;
    /**  defined names of this cell */
    List nameList;
    /**  reference */
    Object reference;
    /**  shapeBounds */
    CellRange shapeBounds;
    
    /**
     * Passed to every HtmlCellValue this cell creates; initialize gets shape infos through the
     * context's own GUI operation instead.
     */
    HtmlFilterGUI guiOperation;
    
    /**
     * whether this cell has comment
     */
    boolean hasComment;
    
    /**
     * Sheet coordinates of this cell; every sheet lookup uses them, and they form the key into the
     * context's name and reference maps.
     */
    int row, col;
    
    /**
     * Constructor
     * 
     * @param guiOperation HtmlFilterGUI
     */
    HtmlTd(HtmlFilterGUI guiOperation) {
        // This constructor sets no context and does not run initialize, so every other field keeps
        // its Java default.
        this.guiOperation = guiOperation;
    }
    
    /**
     * Constructor
     *  
     * @param context Html Build Context
     * @param row int
     * @param col int
     * @param guiOperation HtmlFilterGUI
     */
    HtmlTd(HtmlBuildContext context, int row,int col, HtmlFilterGUI guiOperation) {
        this.context = context;
        this.row = row;
        this.col = col;
        this.guiOperation = guiOperation;
        // Runs last because initialize reads context, row and col.
        initialize();        
    }

    /**
     * The order of steps matters: shapeInfoList and cellValue must be set before getSpanRange
     * runs, because that method reads both.
     */
    private void initialize() {
        SheetModel sheet = context.getSheet();
        cellFormatIndex = sheet.getCellStyleIndex(row, col);
        cellFormat = sheet.getCellFormatByIndex(cellFormatIndex);
        
        // This local shadows the guiOperation field, so shape infos are looked up through the
        // context's GUI operation.
        HtmlFilterGUI guiOperation = context.getGUIOperation();

        CVCell cell = sheet.getCell(row, col);
        
        shapeInfoList = guiOperation.getShapeInfos(sheet, row, col);

        // Null and blank cells get no cellValue, so the content, alignment and value-attribute
        // steps later skip them.
        boolean hasValue = cell != null && !cell.isBlank();
        if (hasValue == true) {
            cellValue = new HtmlCellValue(context, cell, row, col, this.guiOperation);
        }

        // A non-null result means this cell covers more than its own grid square, and it changes
        // how width, height and the span attributes are written.
        spanRange = getSpanRange(sheet);

        ColumnModel columnModel = sheet.getColumnModel();
        if (spanRange != null) {
            // Registering the range lets later getCellFormatIn calls for neighbouring cells
            // resolve to this range's bottom-right format.
            context.addSpanRange(spanRange);

            width = columnModel.getTotalWidth(spanRange.firstCol, spanRange.lastCol);
            // Height is the sum of every row in the span; for example, rows 2 to 4 with heights
            // 15, 20 and 15 give 50, in the sheet's own height units.
            int heightTemp = 0;
            for (int i = spanRange.firstRow; i <= spanRange.lastRow; i++) {
                heightTemp += sheet.getRowHeight(i);
            }
            height = heightTemp; 
        } else {
            // Without a span the cell takes just its own column width and row height.
            width = columnModel.getColumnWidth(col);
            height = sheet.getRowHeight(row);
        }

        CalcCell comment = sheet.getComment(row, col);
        // Only records whether a comment exists; writeComment fetches the comment again from the
        // sheet when it writes it.
        this.hasComment = comment != null;

        if (context.getNameMap() != null) {
            // The name list stays null when the map has no entry for this cell's key, and
            // writeStartOfAnchor then writes no name anchors.
            String key = HtmlWriteUtil.getRangeKey(row, col);
            nameList = (List) context.getNameMap().get(key);
        }

        if (context.getReferenceMap() != null) {
            // A found reference is either a DefinedName or a CVHyperlink; writeStartOfAnchor
            // handles both kinds.
            reference = context.getReferenceMap().get(HtmlWriteUtil.getRangeKey(row, col));
        }
    }

    
    /**
     * Get spanned range.
     */
    private CellRange getSpanRange(SheetModel sheet) {
        CellRange range = null;
        // Checks run in priority order: the bounds of an unfilled shape list win, then a merged
        // range, then text that overflows to the right. A filled shape list gives no span here and
        // falls through to the merged-cell test.
        if (shapeInfoList != null && !shapeInfoList.isFilled()) {
            range = shapeInfoList.bounds;
        } else if (sheet.isMergedCell(row, col)) {
            // Null is returned for every cell of a merged range except its top-left cell.
            CellRange mr = sheet.getMergedRange(row, col);
            
            if (mr != null && mr.firstRow == row && mr.firstCol == col ) {
                // Only the top-left cell of a merged range spans it
                range = mr.copy();
            }
        } else if (cellValue != null && cellValue.isCheckableWidth()) {
            // The column the value reaches to is used only if it lies past this cell and within
            // the context's last column; for example, col 2 reaching col 5 with last col 10 gives
            // the range (row,2)-(row,5), four columns wide.
            int col = cellValue.getExtendedCol();
            if (col <= context.getLastCol() && col > this.col) {
                // Create temporary merged range for spanned cell
                range = new CellRange(row, this.col, row, col);
            }
        }
        // May be null, meaning the cell spans nothing.
        return range;
    }
    
    /**
     * Get width
     * @return int
     */
    int getWidth(){
        return width;
    }

    
    /**
     * Write alignment
     * @param writer
     */
    private void writeHAlign(Writer writer) throws IOException {
        SheetModel sheet = context.getSheet();
        // When formulas are shown, no alignment attribute is written at all.
        if (sheet.isShowFormulas()) {
            return;
        }
        
        // Null when the sheet holds no cell here; that case is handled as an empty cell below.
        CVCell cell = context.getSheet().getCell(row, col);

        // 0x3f800000 masks the horizontal alignment bits
        if((cellFormat.attributes & 0x3f800000) != (sheet.getCellFormatByIndex(context
                .getDefaultCellFormatIndex()).attributes & 0x3f800000)) {
            // Alignment is inferred from the value type only when this format's masked alignment
            // bits equal those of the default format; otherwise nothing is written here.
            return;
        }
        
        // Null or empty cells get right alignment.
        if (cell == null || cell.isEmpty()) {
            writer.write(" align=right");
        } else if (cell.isText()) {
            // Text gets left alignment only when the masked bits are neither zero nor the other
            // value tested; otherwise no attribute is written.
            if ((cellFormat.attributes & 0x3f800000) != 0
                    && (cellFormat.attributes & 0x3f800000) != 8388608) {
                writer.write(" align=left");
            }
        } else if (cell.isError() || cell.isBoolean()) {
            // Error and boolean values are centred.
            writer.write(" align=center");
        } else if (cell.isNumber()) {
            // Numbers are aligned by their value-type code; a code not listed in this switch
            // writes no attribute.
            switch (cell.getValueType()) {
            case 2:
                if ((cellFormat.attributes & 0x3f800000) != 0
                        && (cellFormat.attributes & 0x3f800000) != 8388608) {
                    writer.write(" align=left");
                }
                writer.write(" align=center");
                break;

            case 3: 
            case 4:
                writer.write(" align=center");
                break;
                
            case 17:
            case 33:
                writer.write(" align=right");
                break;
            }
        } 
    }
    
    
    /**
     * Get the cell format at the given cell, using the last cell of
     * a span range that contains it.
     */
    private CellFormat getCellFormatIn(int row, int col) {
        // Scans the context's span ranges in order, and the first range containing the cell wins;
        // the list only holds ranges registered by cells initialized so far.
        List list = context.getSpanRanges();
    
        for (int i = 0; i < list.size(); i++) {
            CellRange range = (CellRange) list.get(i);
            if (range.contains(row, col)) {
                // Redirects the lookup to the range's bottom-right cell; for example, with a range
                // of rows 1-3 and columns 0-1, a query for (2,0) returns the format of (3,1).
                row = range.lastRow;
                col = range.lastCol;
                break;
            }
        }
    
        return context.getSheet().getCellFormat(row, col);
    }

    /**
     * Writes border-top:none or border-left:none when this cell has that border and the cell above
     * or to the left already draws the matching bottom or right border, so a shared edge is not
     * drawn twice. Cells in the context's first row or column never have their top or left border
     * suppressed, and a ";" is added only when the buffer already holds text.
     */
    protected void fillTopLeftBorderStyleToNone(StringBuffer sb, int row, int col) {
        if (cellFormat.topStyle != 0
                && row > context.getFirstRow()
                && (getCellFormatIn(row - 1, col).bottomStyle != 0)) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append("border-top:");
            sb.append("none");
        }
        if (cellFormat.leftStyle != 0
                && col > context.getFirstCol()
                && (getCellFormatIn(row, col - 1).rightStyle != 0)) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append("border-left:");
            sb.append("none");
        }
    }
    
    /**
     * Write an empty HTML TD that may span several columns.
     * 
     * @throws IOException
     */
    void build(Writer writer, int level, int span, int rowHeight, boolean setRowSize) throws IOException {
        HtmlCssMgr cssMgr = context.getCssMgr();
        
        writer.write("<td");
        
        // A class attribute is written only for a non-default format index, and only if the CSS
        // manager holds a part for that index.
        if (cellFormatIndex != context.getDefaultCellFormatIndex()) {

            HtmlCssPart htmlCssInfo = cssMgr.get(cellFormatIndex);
            if (htmlCssInfo != null) {
                writer.write(" class=" + htmlCssInfo.getIdOfClass());
            }
        }

        if (setRowSize) {
            // The height attribute is in pixels, while the style below repeats the height in
            // points.
            writer.write(" height=" + UnitConverter.toPixels(rowHeight, true));
        }

        if (span > 1) {
            writer.write(" colspan=" + span);
        }
 
        StringBuffer style = new StringBuffer();
        
        if (setRowSize) {
            // Rows whose height differs from the context default are flagged as user-set.
            if (rowHeight != context.getDefaultHeight()) {
                style.append("mso-height-source:");
                style.append("userset;");
            }            
            style.append("height:");
            style.append(UnitConverter.toHeightPoints((short) rowHeight));
            style.append("pt");
        }        
        
        // Border suppression is added before any span borders.
        fillTopLeftBorderStyleToNone(style, row, col);
 
        if (spanRange != null) {
            // The right and bottom edges of a spanned area belong to its bottom-right cell, so
            // that cell's borders are written here, and only when they differ from this cell's
            // own.
            CellFormat spanFormat = context.getSheet().getCellFormat(spanRange.lastRow, spanRange.lastCol);
            
            if (spanRange.getColumnSpan() > 1 && (cellFormat.rightStyle != spanFormat.rightStyle || cellFormat.rightColor != spanFormat.rightColor)) {
                if (style.length() > 0) {
                    style.append(";");
                }
                style.append("border-right:");
                style.append(cssMgr.getCSSGenerator().getBorderValue(spanFormat.rightStyle, spanFormat.rightColor));
            }

            if (spanRange.getRowSpan() > 1 && (cellFormat.bottomStyle != spanFormat.bottomStyle || cellFormat.bottomColor != spanFormat.bottomColor)) {
                if (style.length() > 0) {
                    style.append(";");
                }
                style.append("border-bottom:");
                style.append(cssMgr.getCSSGenerator().getBorderValue(spanFormat.bottomStyle, spanFormat.bottomColor));
            }
        }

        // The mso-ignore value depends on the span's shape when the span does not come from a
        // merged cell (shape bounds or overflowing text); otherwise a caller span above 1 still
        // yields mso-ignore:colspan.
        if (spanRange != null && !context.getSheet().isMergedCell(row, col)) {
            if (style.length() > 0) {
                style.append(";");
            }
            style.append("mso-ignore:");
            if (spanRange.getRowSpan() > 1 && spanRange.getColumnSpan() > 1) {
                style.append("colspan-rowspan");
            } else if (spanRange.getRowSpan() > 1) {
                style.append("rowspan");
            } else if (spanRange.getColumnSpan() > 1) {
                style.append("colspan");
            }
        } else {
            if (span > 1) {
                if (style.length() > 0) {
                    style.append(";");
                }
                style.append("mso-ignore:");
                style.append("colspan");
            }
        }
        
        if (style.length() > 0) {
            writer.write(" style='" + style.toString() + "'");
        }       

        // The cell is written with no content.
        writer.write("></td>\n");
    }
    
    
    /**
     * Write HTML TD.
     * 
     * @throws IOException
     */
    void build(Writer writer, int level, boolean setColSize, boolean setRowSize) throws IOException {
        HtmlCssMgr cssMgr = context.getCssMgr();
        
        // For a cell under a filled shape, the class is kept off this outer td and written instead
        // on the nested td that writeTdContent builds.
        boolean isFilled = shapeInfoList != null && shapeInfoList.isFilled();
        
        writer.write("<td");
        // write start tag
        if (cellFormatIndex != context.getDefaultCellFormatIndex() && !isFilled) {
            HtmlCssPart htmlCssInfo = cssMgr.get(cellFormatIndex);
            if (htmlCssInfo != null) {
                writer.write(" class=" + htmlCssInfo.getIdOfClass());
            }
        }
        // dir
        if((cellFormat.attributes & 0x80020000) != 0) {
            writer.write(" dir=");
            if((cellFormat.attributes & 0x80020000) == Integer.MIN_VALUE) {
                writer.write("RTL");
            }
            else {
                writer.write("LTR");
            }
        }
            
        // Alignment priority: a filled shape forces left, then the alignment bits tested below
        // force center, and otherwise writeHAlign runs, but only when the cell has a value.
        if (isFilled) {
            // there is filled shape
            writer.write(" align=left");
        } else if ((cellFormat.attributes & 0x3f800000) == 268435456) {
            writer.write(" align=center");
        } else if (cellValue != null) {
            writeHAlign(writer);
        }

        // Shapes touching the list's bounds force explicit size attributes, as spans do.
        boolean isAdjacentToBounds = shapeInfoList != null && shapeInfoList.isAdjacentToBounds();
        // Height is written when a row size is requested, when the cell spans, or when a shape
        // touches the bounds; width is also written for wrapped text.
        if (setRowSize || spanRange != null || isAdjacentToBounds) {
            writer.write(" height=" + UnitConverter.toPixels(height, true));
        }

        if (setColSize || cellFormat.isWrapText() || spanRange != null || isAdjacentToBounds) {
            writer.write(" width=" + width);
        }
        
        // The colspan and rowspan attributes come from the span range's counts and are omitted
        // when a count is 1.
        if (spanRange != null) {
            if (spanRange.getColumnSpan() > 1) {
                writer.write(" colspan=" + spanRange.getColumnSpan());
            }
            if (spanRange.getRowSpan() > 1) {
                writer.write(" rowspan=" + spanRange.getRowSpan());
            }
        }

        StringBuffer style = new StringBuffer();

        if (setRowSize || spanRange != null || isAdjacentToBounds) {
            // The style repeats the size in points under the same conditions as the size
            // attributes above.
            style.append("height:" + UnitConverter.toHeightPoints((short)height) + "pt");
        }
        if (setColSize || cellFormat.isWrapText() || spanRange != null || isAdjacentToBounds) {
            if (style.length() > 0) {
                style.append(";");
            }
            style.append("width:" + UnitConverter.toPoints(width, false) + "pt");
        }

        fillTopLeftBorderStyleToNone(style, row, col);
        
        if (spanRange != null) {
            CellFormat spanFormat = context.getSheet().getCellFormat(spanRange.lastRow, spanRange.lastCol);
            
            if (spanRange.getColumnSpan() > 1 && (cellFormat.rightStyle != spanFormat.rightStyle || cellFormat.rightColor != spanFormat.rightColor)) {
                if (style.length() > 0) {
                    style.append(";");
                }
                style.append("border-right:");
                style.append(cssMgr.getCSSGenerator().getBorderValue(spanFormat.rightStyle, spanFormat.rightColor));
            }

            if (spanRange.getRowSpan() > 1 && (cellFormat.bottomStyle != spanFormat.bottomStyle || cellFormat.bottomColor != spanFormat.bottomColor)) {
                if (style.length() > 0) {
                    style.append(";");
                }
                style.append("border-bottom:");
                style.append(cssMgr.getCSSGenerator().getBorderValue(spanFormat.bottomStyle, spanFormat.bottomColor));
            }
        }
        
        // Unlike the other build overload, nothing is written here when the cell is merged or has
        // no span.
        if (spanRange != null && !context.getSheet().isMergedCell(row, col)) {
            if (style.length() > 0) {
                style.append(";");
            }
            style.append("mso-ignore:");
            if (spanRange.getRowSpan() > 1 && spanRange.getColumnSpan() > 1) {
                style.append("colspan-rowspan");
            } else if (spanRange.getRowSpan() > 1) {
                style.append("rowspan");
            } else if (spanRange.getColumnSpan() > 1) {
                style.append("colspan");
            }
        }

        if (style.length() > 0) {
            writer.write(" style='" + style.toString() + "'");
        }       

        // A filled shape list adds valign=top; value attributes are written only when there is no
        // shape list at all, so an unfilled list adds neither.
        if (shapeInfoList != null) {
            if (shapeInfoList.isFilled()) {
                writer.write(" valign=top");
            }
        } else if (cellValue != null) {
            writer.write(cellValue.getExcelTdValue());
        }
        
        writer.write(">");
        writeTdContent(writer, level + 1);
        writer.write("</td>\n");
    }


    private void writeTdContent(Writer writer, int level) throws IOException {
        // Three cases: a filled shape list overlays its image on a nested table that holds the
        // cell's value, an unfilled list writes only an image table, and a cell without shapes
        // writes anchors, value and comment.
        if (shapeInfoList != null && shapeInfoList.isFilled()) {
            // The absolutely positioned span carries the image over the cell, using the shape
            // list's margins and size in pixels.
            writer.write("<span style='");
            writer.write("mso-ignore:vglayout;");
            writer.write("position:absolute;");
            writer.write("z-index:1;");
            writer.write("margin-left:" + shapeInfoList.getLeftMargin() + "px;");
            writer.write("margin-top:" + shapeInfoList.getTopMargin() + "px;");
            writer.write("width:" + shapeInfoList.getWidth() + "px;");
            writer.write("height:" + shapeInfoList.getHeight());
            writer.write("px'>\n");
            
            // Several shapes are laid out by writeImageTable without the margin cell; a single
            // shape gets its VML in a comment followed by one img.
            if (shapeInfoList.list.size() > 1) {
                writeImageTable(writer, level, shapeInfoList, false);
            } else {
                HtmlShapeInfo shapeInfo = (HtmlShapeInfo)shapeInfoList.list.get(0);
                
                writeVMLInComment(writer, shapeInfo.getShapes());
    
                writer.write("<img width=" + shapeInfo.getWidth());
                writer.write(" height=" + shapeInfo.getHeight());
                writer.write(" src=\"");
                
                // The plain URL is used only when the exporter has no prefix URL and the context
                // type is not 5; every other case asks for the URL with the prefix.
                String url = context.getExporter().getPrefixUrl() == null && context.getType() != 5
                        ? context.getExporter().getUrl(shapeInfo, false) 
                        : context.getExporter().getUrl(shapeInfo, true); // export image with prefix url.
                
                writer.write(url);
                
                writer.write("\"");
                // v:shapes names only the first shape's ID.
                writer.write(" v:shapes=\"_x0000_s" + shapeInfo.getShape(0).getShapeID() + "\">");
            }
            
            writer.write("</span>");
            // The second span holds a one-cell table whose td repeats this cell's class, dir,
            // size, spans and style, and carries the value, anchor and comment.
            writer.write("<span style='mso-ignore:vglayout2'>\n<table cellpadding=0 cellspacing=0>\n<tr>\n<td");
            if (cellFormatIndex != context.getDefaultCellFormatIndex()) {
                HtmlCssPart htmlCssInfo = context.getCssMgr().get(cellFormatIndex);
                if (htmlCssInfo != null) {
                    writer.write(" class=" + htmlCssInfo.getIdOfClass());
                }
            }

            if ((cellFormat.attributes & 0x80020000) != 0) {
                writer.write(" dir=");
                if ((cellFormat.attributes & 0x80020000) == Integer.MIN_VALUE) {
                    writer.write("RTL");
                } else {
                    writer.write("LTR");
                }
            }
            
            // In this nested td, height and width are always written, whatever the caller
            // requested.
            writer.write(" height=" + UnitConverter.toPixels(height, true));
            writer.write(" width=" + width);
            if (spanRange != null) {
                if (spanRange.getColumnSpan() > 1) {
                    writer.write(" colspan=" + spanRange.getColumnSpan());
                }
                if (spanRange.getRowSpan() > 1) {
                    writer.write(" rowspan=" + spanRange.getRowSpan());
                }
            }

            StringBuffer style = new StringBuffer();
            style.append("height:" + UnitConverter.toHeightPoints((short) height) + "pt");
            style.append(";");
            style.append("width:" + UnitConverter.toPoints(width, false) + "pt");

            if (spanRange != null) {
                CellFormat spanFormat = context.getSheet().getCellFormat(spanRange.lastRow, spanRange.lastCol);
                
                if (spanRange.getColumnSpan() > 1 && (cellFormat.rightStyle != spanFormat.rightStyle || cellFormat.rightColor != spanFormat.rightColor)) {
                    if (style.length() > 0) {
                        style.append(";");
                    }
                    style.append("border-right:");
                    style.append(context.getCssMgr().getCSSGenerator().getBorderValue(spanFormat.rightStyle, spanFormat.rightColor));
                }

                if (spanRange.getRowSpan() > 1 && (cellFormat.bottomStyle != spanFormat.bottomStyle || cellFormat.bottomColor != spanFormat.bottomColor)) {
                    if (style.length() > 0) {
                        style.append(";");
                    }
                    style.append("border-bottom:");
                    style.append(context.getCssMgr().getCSSGenerator().getBorderValue(spanFormat.bottomStyle, spanFormat.bottomColor));
                }
            }

            // Here border suppression is appended after the span borders, the reverse of the order
            // used in both build methods.
            fillTopLeftBorderStyleToNone(style, row, col);

            if (spanRange != null && !context.getSheet().isMergedCell(row, col)) {
                if (style.length() > 0) {
                    style.append(";");
                }
                style.append("mso-ignore:");
                if (spanRange.getRowSpan() > 1 && spanRange.getColumnSpan() > 1) {
                    style.append("colspan-rowspan");
                } else if (spanRange.getRowSpan() > 1) {
                    style.append("rowspan");
                } else if (spanRange.getColumnSpan() > 1) {
                    style.append("colspan");
                }
            }

            if (style.length() > 0) {
                writer.write(" style='" + style.toString() + "'");
            }

            // writeHAlign is applied here only when the cell uses the default format index.
            if (cellValue != null && cellFormatIndex == context.getDefaultCellFormatIndex()) {
                writeHAlign(writer);
            }

            if (cellValue != null) {
                writer.write(cellValue.getExcelTdValue());
            }
                        
            writer.write(">");

            // In this branch the anchor wraps both the value and the comment marker; in the plain
            // branch below, the comment is written after the anchor closes.
            boolean hasLink = writeStartOfAnchor(writer);
            
            if (cellValue != null) {
                writeCellValue(writer, cellValue);
            }
            
            writeComment(writer);
            
            if (hasLink) {
                writeEndOfAnchor(writer);
            }
            
            writer.write("</td>\n</tr>\n</table>\n</span>\n");
        } else if (shapeInfoList != null && !shapeInfoList.isFilled()) {
            writer.write("<span style='");
            writer.write("mso-ignore:vglayout'>\n");
            writeImageTable(writer, level, shapeInfoList, true);
            writer.write("</span>");
        } else {
            // The anchor is opened only when the cell has names, a reference or a hyperlink.
            boolean hasLink = writeStartOfAnchor(writer);

            if (cellValue != null) {
                writeCellValue(writer, cellValue);
            }

            if (hasLink) {
                writeEndOfAnchor(writer);
            }

            writeComment(writer);
        }
    }

    
    /**
     * Leaves exactly one a tag open whenever the cell has names, a reference or a hyperlink, and
     * returns true so the caller closes it with writeEndOfAnchor. For example, names A and B with
     * a hyperlink to x give <a name="A"></a><a name="B" href="x">.
     */
    private boolean writeStartOfAnchor(Writer writer) throws IOException {
        boolean hasLink = false;
            
        String hyperlinkString = getHyperlinkString();
        
        // name
        if (nameList != null) {
            // Every name except the last becomes its own empty, closed anchor.
            for(int i=0; i<nameList.size()-1;i++)  {
                writer.write("<a name=\""); // name
                writer.write(HtmlWriteUtil.updateHtmlEntity(
                        ((DefinedName)nameList.get(i)).name));
                writer.write("\"></a>");
            }
            
            writer.write("<a name=\""); // name
            writer.write(HtmlWriteUtil.updateHtmlEntity(
                    ((DefinedName)nameList.get(nameList.size()-1)).name));
            
            // With a reference, the last name's anchor is closed here and the reference opens a
            // new one; without a reference, the tag is left open for href or ">" below.
            if (reference != null) {
                writer.write("\"></a>"); // name
            } else {
                writer.write("\""); // name
            }
        }

        // reference : a reference to this cell.
        if (reference != null) {
            writer.write("<a name=\"");
            
            if (reference instanceof DefinedName) {
                DefinedName dn = (DefinedName) reference;
                // Uses the last range in the defined name's token array.
                CellRange lastRange = dn.toTokenArray().get(
                        dn.toTokenArray().size() - 1);
                writer.write("#RANGE!");
                writer.write(CellRangeFormatter.format(context.getSheet(),
                        lastRange, false, 0, 0));
            } else {
                String str = ((CVHyperlink) reference).location;
                // For a hyperlink reference, only the part after the first '!' is kept, so the
                // sheet name is dropped.
                int index = str.indexOf('!');
                writer.write("#RANGE!");
                if (index >= 0) {
                    writer.write(HtmlWriteUtil.updateHtmlEntity(str.substring(index + 1)));
                } else {
                    writer.write(HtmlWriteUtil.updateHtmlEntity(str));
                }
            }

            writer.write("\"");
        }

        // hyperlink
        if (hyperlinkString != null) {
            String href = HtmlWriteUtil.updateHtmlEntity(hyperlinkString);
            // When a name or reference tag is still open, href is added to that tag instead of
            // starting a new anchor.
            if (nameList != null || reference != null) {
                writer.write(" href=\"" + href + "\">");
            } else {
                writer.write("<a href=\"" + href + "\">");
            }
            
            hasLink = true;
        } else {
            // With no hyperlink, the open name or reference tag is just closed with ">".
            if (nameList != null || reference != null) {
                writer.write(">");
                hasLink = true;
            }
        }

        return hasLink;
    }

    private void writeEndOfAnchor(Writer writer) throws IOException {
        writer.write("</a>");
    }
    
    /**
     * The comment number written is the list size plus one, taken before the comment is appended,
     * so with two comments already listed this one is numbered 3; nothing is written when the
     * context has no comment list.
     */
    private void writeComment(Writer writer) throws IOException {
        List commentList = context.getCommentList();
        if (hasComment() && commentList != null) {
            CalcCell comment = context.getSheet().getComment(row, col);
            if (comment != null) {
                HtmlComments.writeCommentBlockInTd(writer, commentList.size() + 1);
                commentList.add(comment);
            }
        }
    }
    
    private void writeCellValue(Writer writer, HtmlCellValue cellValue) throws IOException{
        writer.write(cellValue.getVisibleValue());
    }
    
    
    /**
     * Get hyperlink string
     * @return String
     */
    private String getHyperlinkString() {
        
        String hyperlinkString = null;
        
        SheetModel sheet = context.getSheet();
        
        CVHyperlink hyperlink = sheet.hyperlinkStore.getHyperlink(row, col);
        if (hyperlink != null) {
            if (hyperlink.isUrl() == true) {
                if (hyperlink.address != null) {
                    hyperlinkString = hyperlink.address;
                } else {
                    hyperlinkString = hyperlink.address;
                }
                
                // For spaced hyperlink
                if (hyperlinkString != null) {
                	// Spaces are handled only when the address contains a space: the address is
                	// then trimmed and every remaining whitespace character becomes %20, so "my
                	// file.htm " becomes "my%20file.htm".
                	int index = hyperlinkString.indexOf(' ');
					if (index >= 0) {
						hyperlinkString = hyperlinkString.trim().replaceAll("\\s", "%20");
					}
                }
            } else if (hyperlink.isLocalReference() == true) {
                StringBuffer sb = new StringBuffer("#");
                String linkString = hyperlink.location; // Sheet1!C56
                // sheet names with special chars are enclosed in single quotes ('). 
                int index = linkString.indexOf('!');
                if (index >= 0) {
                    String sheetName = linkString.substring(0, index);
                    
                    if(sheetName.startsWith("'")) {
                        // Drops the first and last characters, taken as the quotes; the quoted
                        // text is used only for the comparison, and the appended linkString keeps
                        // its quotes.
                        sheetName = sheetName.substring(1, sheetName.length()-1);
                    }
                    
                    if (sheetName.equals(context.getSheet().name) == false) {
                        sb.append(linkString);
                    } else {
                        sb.append("RANGE!");
                        sb.append(linkString.substring(index + 1));
                    }
                } else {
                    // Without a '!', the text is looked up as a defined name only when the range
                    // type is 0; a name that is not found leaves just "#", and a failed lookup is
                    // logged and falls back to the raw text.
                    if (context.getRangeType() == 0) {
                        try {
                            SheetModel sm = context.getSheet();
                            DefinedName dn = sm.getBook().getDefinedNames().lookup(linkString);
                            if (dn != null && dn.toTokenArray() != null) {
                                CellRange lastRange = dn
                                        .toTokenArray().get(
                                                dn.toTokenArray().size() - 1);
                                sb.append("RANGE!");
                                sb.append(CellRangeFormatter.format(sm,
                                        lastRange, false, 0, 0));
                            }
                        } catch (Exception e) {
                            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                            sb.append(linkString);
                        }
                    } else {
                        sb.append(linkString);
                    }
                }
                hyperlinkString = sb.toString();
            }
        }
        return hyperlinkString;
    }
    
    /**
     * Find and return the index of the first element in list
     * that refers to shapeInfo.
     * @param list List
     * @param shapeInfo HtmlShapeInfo
     * @return int
     */
    private int findListItemStartIndex(List list, HtmlShapeInfo shapeInfo) {
        int listItemStartIndex = -1;
        for (int k = 0; k < list.size(); ++k) {
            ImageTableListItem listItem = (ImageTableListItem) list.get(k);
            if (listItem.pos == 0 && listItem.shapeInfo == shapeInfo) {
                listItemStartIndex = k;
                break;
            }
        }
        return listItemStartIndex;
    }
    
    /**
     * Writes image table consisting of one or more containing shape images
     * like this
     *  <table cellpadding=0 cellspacing=0>
     *    <tr>
     *      <td width=0 height=0></td>
     *    </tr>
     *    <tr>
     *      <td height=29></td>
     *    </tr>
     *    <tr>
     *      <td></td>
     *      <td width=192 height=15 colspan=2 rowspan=3 align=left valign=top>
     *        <!-- <v:line id="_x0000_s1026" style='position:absolute;z-index:1' from="0,8.85pt" to="384pt,8.85pt" coordorigin="1,-1" o:gfxdata="UEsDBA" strokecolor="#333" strokecap="round"/> -->
     *        <!-- <v:oval id="_x0000_s1027" style='position:absolute;width:106.1pt;height:50.95pt' fillcolor="yellow" o:gfxdata="UEsDBA" strokecolor="teal"/> -->
     *        <!-- <v:line id="_x0000_s1028" style='position:absolute;z-index:1' from="243pt,62.9pt" to="111pt,31.8pt" coordorigin="1,-1" o:gfxdata="UEsDBA"/> -->
     *        <!-- <v:line id="_x0000_s1029" style='position:absolute;z-index:1' from="189pt,95.25pt" to="189pt,31.8pt" coordorigin="1,-1" o:gfxdata="UEsDBA"/> -->
     *        <img width=192 height=129
     *          src="..."
     *          v:shapes="_x0000_s1029 _x0000_s1028 _x0000_s1027 _x0000_s1026">
     *      </td>
     *      <td rowspan=3></td>
     *    </tr>
     *    <tr></tr>
     *    <tr></tr>
     *  </table>
     *  
     * @throws IOException
     */
    private void writeImageTable(Writer writer, int level, HtmlShapeInfoList shapeInfoList, boolean includeTopLeftMarginCell) throws IOException {
        List list = shapeInfoList.list;
            
        List horzBorderList = new ArrayList();
        List vertBorderList = new ArrayList();
        
        // Initialize list items for inner border of this shape info list
        for (int k = 0; k < list.size(); ++k) {
            HtmlShapeInfo shapeInfo = (HtmlShapeInfo)list.get(k);
            Rectangle rect = shapeInfo.getRect();
            int pos = rect.y;
            horzBorderList.add(new ImageTableListItem(pos, (byte)0, shapeInfo));
            pos = rect.y + rect.height;
            horzBorderList.add(new ImageTableListItem(pos, (byte)1, shapeInfo));
            pos = rect.x;
            vertBorderList.add(new ImageTableListItem(pos, (byte)0, shapeInfo));
            pos = rect.x + rect.width;
            vertBorderList.add(new ImageTableListItem(pos, (byte)1, shapeInfo));
        }
        ImageTableListItem.ImageTableListComparator comparator = new ImageTableListItem.ImageTableListComparator();
        Collections.sort(horzBorderList, comparator);
        Collections.sort(vertBorderList, comparator);
        
        writer.write("<table cellpadding=0 cellspacing=0>\n<tr>\n");
        
        // Edge positions are measured from the list rectangle's origin, so the margin cells take
        // up the space before the first edges.
        int effectiveLeftMargin = shapeInfoList.rect.x;
        int effectiveTopMargin = shapeInfoList.rect.y;
        
        int effectiveRight = shapeInfoList.rect.x + shapeInfoList.rect.width; // border
        int effectiveBottom = shapeInfoList.rect.y + shapeInfoList.rect.height; // border
        
        // Write top left margin cell only on request
        if (includeTopLeftMarginCell) {
            // The first column's width is the first vertical edge minus the left origin, and its
            // height is the first horizontal edge minus the top origin.
            writer.write("<td width=" + (((ImageTableListItem)vertBorderList.get(0)).value - effectiveLeftMargin));
            writer.write(" height=" + (((ImageTableListItem)horzBorderList.get(0)).value - effectiveTopMargin) + "></td>\n");
        } else {
            // Without the margin cell, a zero-sized cell keeps the column count aligned with the
            // edge lists.
            writer.write("<td width=0 height=0></td>\n");
        }
        
        // Write empty cells for top columns
        for (int k = 1; k < vertBorderList.size(); ++k) {
            // Each gap between neighbouring vertical edges becomes one column, zero wide when two
            // edges coincide.
            writer.write("<td width=" + (((ImageTableListItem)vertBorderList.get(k)).value - ((ImageTableListItem)vertBorderList.get(k - 1)).value) + "></td>\n");
        }
        
        // Write cell for possible space after right inner border
        if (includeTopLeftMarginCell) {
            // The extra right column is written only when the list's right edge lies beyond the
            // last shape edge.
            int rightCellWidth = effectiveRight - ((ImageTableListItem)vertBorderList.get(vertBorderList.size() - 1)).value;
            if (rightCellWidth > 0) {
                writer.write("<td width=" + rightCellWidth + "></td>\n");
            }
        }
        
        writer.write("</tr>\n");
        
        // Scan through all the horizontal borders of this shape info list
        for (int r = 0; r < horzBorderList.size(); ++r) {
            // One table row is written per horizontal edge, and an image cell is placed only in
            // rows where a shape's top edge falls.
            ImageTableListItem borderListItem = (ImageTableListItem)horzBorderList.get(r);
            
            int thisRowHeight; // -1 indicates there should be no row height set
            
            if (r < horzBorderList.size() - 1) { // This border is not the last border
                thisRowHeight = ((ImageTableListItem)horzBorderList.get(r + 1)).value - borderListItem.value;
            } else { // This border is the last border
                if (includeTopLeftMarginCell) { // top and left margins are shown
                    // The last row stretches to the list's bottom only when the margin cell is
                    // written; otherwise it gets no height cell.
                    thisRowHeight = effectiveBottom - ((ImageTableListItem)horzBorderList.get(horzBorderList.size() - 1)).value;
                } else { // top left margin cell is not shown => nothing to add
                    thisRowHeight = -1;
                }
            }
            
            writer.write("<tr>\n");
            
            if (thisRowHeight >= 0) {
                writer.write("<td height=" + thisRowHeight + "></td>\n");
            }
            
            if (borderListItem.pos == 0) { // This border is the starting border of the shape
                HtmlShapeInfo shapeInfo = borderListItem.shapeInfo;
                
                // Find index of the first appearance of the shape info on the vertical list
                int listItemStartIndex = findListItemStartIndex(vertBorderList, shapeInfo);
                
                // Check previous borders of the shape on earlier columns
                int preGapWidth = 0;
                // Counts the columns left of the shape that need empty filler cells. An earlier,
                // already written shape whose right edge is found here, and whose bottom edge was
                // not among rows 0 to r-1, still covers this row through its rowspan, so the count
                // so far minus that shape's colSpan is written as a filler and counting restarts.
                for (int k = 0; k < listItemStartIndex; ++k) {
                    ImageTableListItem listItem = (ImageTableListItem) vertBorderList.get(k);
                    if (!listItem.shapeInfo.done || listItem.pos != 1) {
                        ++preGapWidth;
                        continue;
                    }
                    
                    // If this border of this shape should be on this column but not shared
                    boolean shapeIsShared = false;
                    for (int k2 = 0; k2 < r; ++k2) {
                        if ( ((ImageTableListItem)horzBorderList.get(k2)).shapeInfo == listItem.shapeInfo && ((ImageTableListItem)horzBorderList.get(k2)).pos == 1) {
                            shapeIsShared = true;
                            break;
                        }
                    }
                    if (!shapeIsShared) {
                        int preGapColSpan = preGapWidth - listItem.shapeInfo.colSpan;
                        if (preGapColSpan > 0) {
                            writer.write("<td" + (preGapColSpan > 1 ? " colspan=" + preGapColSpan : "") + "></td>\n");
                        }
                        preGapWidth = 0;
                    }
                    
                    ++preGapWidth;
                }
                // Whatever gap remains before the shape's left edge is written as one empty cell.
                if (preGapWidth > 0) {
                    writer.write("<td" + (preGapWidth > 1 ? " colspan=" + preGapWidth : "") + "></td>\n");
                }
                
                // Find span properties of the new shape info containing current cell of this shape
                int rowSpan = 0;
                // The row span counts the horizontal edges after this one, up to and including the
                // next edge of the same shape.
                for (int k = r + 1; k < horzBorderList.size(); ++k) {
                    ++rowSpan;
                    if (((ImageTableListItem)horzBorderList.get(k)).shapeInfo == shapeInfo) {
                        break;
                    }
                }
                int colSpan = 0;
                // The column span counts the vertical edges after the shape's left edge, up to and
                // including its right edge.
                for (int k = listItemStartIndex + 1; k < vertBorderList.size(); ++k) {
                    ++colSpan;
                    if (((ImageTableListItem)vertBorderList.get(k)).pos == 1 && ((ImageTableListItem)vertBorderList.get(k)).shapeInfo == shapeInfo) {
                        break;
                    }
                }
                
                writer.write("<td" + (colSpan > 1 ? " colspan=" + colSpan : "") + (rowSpan > 1 ? " rowspan=" + rowSpan : "") + " align=left valign=top>");
                
                // Write image
                
                writeVMLInComment(writer, shapeInfo.getShapes());
    
                writer.write("<img");
                writer.write(" width=" + shapeInfo.getWidth());
                writer.write(" height=" + shapeInfo.getHeight() + "\n");
                
                String url = context.getExporter().getPrefixUrl() == null && context.getType() != 5
                        ? context.getExporter().getUrl(shapeInfo, false) 
                        : context.getExporter().getUrl(shapeInfo, true); // export image with prefix url.

                writer.write(" src=\"" + url + "\"");
                // As in the single-image case, only the first shape's ID is named.
                writer.write(" v:shapes=\"_x0000_s" + shapeInfo.getShape(0).getShapeID() + "\">");
                
                
                writer.write("</td>\n");
                
                // Mark image as done
                shapeInfo.colSpan = colSpan;
                shapeInfo.done = true;
            }
            
            writer.write("</tr>\n");
        }
        
        writer.write("</table>\n");
    }
    
    /**
     * The VML of every shape is wrapped in one HTML comment, and shapes whose exporter returns
     * null are skipped.
     */
    private void writeVMLInComment(Writer writer, List shapes) throws IOException {
        writer.write("<!-- ");
        for (int i = 0 ; i < shapes.size(); i++) {
            IShape shape = (IShape) shapes.get(i);
            
            String vml = getVMLForShape(shape);
            if (vml != null) {
                writer.write(vml);
            }
        }
        writer.write(" -->");
    }    
    
    private String getVMLForShape(IShape shape) {
        shape.getShapeType();
        // Shapes are exported as local to the sheet when the context's range type is 0.
        boolean isLocalToSheet = context.getRangeType() == 0;
        
        return (new CalcVmlExporter(shape, context.getSheet(), isLocalToSheet, context)).exportXML();
    }
    
    
    /**
     * Is spanable 
     * @return boolean
     */
    boolean isSpanable() {
        // True only for an empty cell with no shapes, no span and no border styles set; border
        // colours are not checked.
        return cellValue == null && shapeInfoList == null && spanRange == null 
                && isDefaultBorder();
    }

    /** 
     * Get cell format index
     * 
     * @return cell format index
     */
    short getCellFormatIndex() {
        return cellFormatIndex;
    }
    
    /**
     * Get the column that this HtmlTd sits on.
     */
    int getCol() {
    	return col;
    }

    
    /**
     * Checks only the four style fields, all of which must be zero.
     */
    private boolean isDefaultBorder() {
        return cellFormat.topStyle == 0 && 
                cellFormat.rightStyle == 0 &&
                cellFormat.bottomStyle == 0 &&
                cellFormat.leftStyle == 0;
    }


    /**
     * @return the spanRange
     */
    public CellRange getSpanRange() {
        return spanRange;
    }

    
    /**
     * @return the hasComment
     */
    boolean hasComment() {
        return hasComment;
    }

    /**
     * Returns true if this td has reference or name
     */
    boolean hasReferenceOrName() {
        // Matches the condition writeStartOfAnchor uses to decide whether it opens name or
        // reference anchors.
        return this.nameList != null || this.reference != null;
    }
    
}
