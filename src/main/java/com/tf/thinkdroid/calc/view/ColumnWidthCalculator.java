package com.tf.thinkdroid.calc.view;

import android.graphics.Paint;

import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

/**
 * An abstract class for column width calculator.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class ColumnWidthCalculator {

    /** Whether this calculator is enabled or not */
    public boolean enabled;

    /** Whether only the first row of each range is examined */
    protected boolean reverse;

    /** An internal variable for the padding between each cell */
    float cellPadding;

    /**
     * The Constructor
     *
     * @param document  The document which contains the table this object applies autofit for
     */
    public ColumnWidthCalculator(Workbook2 document) {
        this(document, false);
    }

    /**
     * The Constructor
     *
     * @param document  The document which contains the table this object applies autofit for
     * @param reverse  True to examine only the first row of each range and false otherwise
     */
    public ColumnWidthCalculator(Workbook2 document, boolean reverse) {
        this.document = document;
        this.enabled = false;
        this.reverse = reverse;
        // The text size is set before the margin is read, so the padding is sized for the default
        // font, not whatever size the Paint was created with.
        paint.setTextSize(CellFont.computePixels(FontTable.defaultSize, 1));
        // The margin is doubled to cover both sides of the cell.
        cellPadding = PaintUtils.getCellMargin(paint, 1) * 2;
    }

    /** The document which this object calculates autofit */
    protected Workbook2 document = null;

    protected SheetModel sheet = null;
    protected ColumnModel columnWidths = null;
    protected ColumnModel layout = null;

    /**
     * Returns the current column width.
     *
     * @param column  a column index
     * @return the column width
     */
    protected short getColumnWidth(int column) {
        return (short) columnWidths.getWidth(column);
    }

    /**
     * Updates the layout for the specified column after autofit.
     *
     * @param row  The target column index
     */
    protected abstract void setRowHeight(int row);

    /** A Paint object used by this class */
    protected Paint paint = ShapePaintHelper.createDefaultPaint();

    /** A FontMetrics object used by this class and subclasses */
    protected Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * Apply autofit to the specified cell range.
     *
     * @param group  The target cell range group to apply autofit
     * @param force  The flag which determines whether forcing column width or not
     */
    @SuppressWarnings("unchecked")
    public final void applyAutoFit(RangeGroup group, boolean force) {
        // columns
        sheet = document.getSheet(group.getSheetIndex(document));
        layout = sheet.getColumnModel();
        // Widths are gathered in a separate model, so comparisons against "current width" see the
        // widths raised earlier in this same call.
        columnWidths = createColumnWidths(sheet);

        int i, n = group.getCount();
        for (i = 0; i < n; ++i) {
            CellRange range = group.getRange(i);
            short startCol = range.firstCol;
            short endCol = range.lastCol;

            int row, startRow, endRow;

            if (range.isEntireColumn(document)) {
                startRow = sheet.findFirstRow(startCol, endCol, false);
                // With reverse set, each range is scanned over its first row only.
                endRow = reverse ? startRow : sheet.findLastRow(startRow, startCol, endCol, false);
            } else {
                // The range is clamped to the rows the sheet actually holds, so an empty sheet
                // gives no iterations.
                startRow = Math.max(sheet.getFirstRow(), range.firstRow);
                endRow = reverse ? startRow : Math.min(sheet.getLastRow(), range.lastRow);
            }

            for (row = startRow; row <= endRow; row++) {
                RowInfo info = sheet.getRow(row);
                if (info == null) {
                    continue;
                }

                // no column width change for hidden row
                if (info.isHidden()) {
                    continue;
                }

                // Only columns that both the row holds and the range covers are measured.
                int c1 = Math.max(info.getFirstCol(), startCol);
                int c2 = Math.min(info.getLastCol(), endCol);

                for (int col = c1; col <= c2; col++) {

                    // no column width change for hidden column
                    if (layout.getColumnInfo(col) != null && layout.getColumnInfo(col).isHidden()) {
                        continue;
                    }

                    // compute column width
                    short cellWidth = (short) computeCellWidth(row, col);

                    // apply when forced or wider than the current width
                    if (force || cellWidth > getColumnWidth(col)) {
                        columnWidths.setColumnWidth(col, col, cellWidth);
                    }
                }
            }
        }

        // rows
        n = group.getCount();
        for (i = 0; i < n; ++i) {
            CellRange range = group.getRange(i);
            short startCol = range.firstCol;
            short endCol = range.lastCol;

            int row, startRow, endRow;

            if (range.isEntireColumn(document)) {
                startRow = sheet.findFirstRow(startCol, endCol, false);
                endRow = reverse ? startRow : sheet.findLastRow(startRow, startCol, endCol, false);
            } else {
                startRow = Math.max(sheet.getFirstRow(), range.firstRow);
                endRow = reverse ? startRow : Math.min(sheet.getLastRow(), range.lastRow);
            }

            // These start inverted (min at the column limit, max at 0), so if no visible row meets
            // the range, endColumn ends below startColumn and no heights are set.
            int minCol = document.getGridLimits().getMaxCol(), maxCol = 0;

            for (row = startRow; row <= endRow; row++) {
                RowInfo info = sheet.getRow(row);
                if (info == null) {
                    continue;
                }

                // skip hidden row
                if (info.isHidden()) {
                    continue;
                }

                if (info.hasCellsIn(startCol, endCol)) {
                    minCol = Math.min(info.getFirstCol(), minCol);
                    maxCol = Math.max(info.getLastCol(), maxCol);
                }
            }

            // The update is limited to the span of columns that visible rows actually touched.
            int startColumn = Math.max(startCol, minCol) ;
            int endColumn = Math.min(endCol, maxCol);

            // split column info where the widths now differ
            for (int c = 0; c < layout.size(); c++) {
                ColumnInfo columninfo = layout.get(c);

                // Column infos are walked in order: those left of the span are skipped, and the
                // first one past it ends the scan.
                if (columninfo.getLastColumn() < startColumn) {
                    continue;
                }
                if (columninfo.getFirstIndex() > endColumn) {
                    break;
                }

                // Single-column infos cannot be split and are skipped.
                if (columninfo == null || columninfo.getFirstIndex() == columninfo.getLastColumn()) {
                    continue;
                }

                // width carries the previous column's width. Wherever the next column differs, the
                // info is split there, so each piece keeps one width.
                for (int col = columninfo.getFirstIndex(), width = -1; col <= columninfo.getLastColumn(); col++) {
                    if (col != columninfo.getFirstIndex()) {
                        if (width != getColumnWidth(col)) {
                            layout.getOrCreate(col, columninfo.getLastColumn());
                        }
                    }

                    width = getColumnWidth(col);
                }
            }

            // These are column indices passed to setRowHeight, which names its parameter "row".
            for (row = startColumn; row <= endColumn; row++) {
                setRowHeight(row);
            }
        }
    }

    /**
     * Measures rich text for the specified number of characters.
     *
     * @param charBuffer  The characters to measure
     * @param format  Describes the default text font
     * @param runInfo  Describes the ranges, where the text has other fonts
     * @return the pixel width of the measured text
     */
    protected final int measureRichText(char[] charBuffer, CellFormat format, ShortPair[] runInfo) {
        // The sum starts at -1, so the result is one pixel under the summed run widths.
        int width = -1;

        // Characters before the first run are measured in the cell's own font. runInfo must hold
        // at least one entry.
        if (runInfo[0].column > 0) {
            CellFont defaultFont = sheet.getFont(format);

            PaintUtils.applyFont(paint, defaultFont, 1);
            width += paint.measureText(charBuffer, 0, runInfo[0].column);
        }

        for (int i = 0; i < runInfo.length; i++) {
            CellFont font = document.fonts.getFont(runInfo[i].format);

            PaintUtils.applyFont(paint, font, 1);

            // Each run reaches to the next run's offset, and the last run reaches to the end of
            // the buffer.
            int nextOffset = (i == runInfo.length - 1) ? charBuffer.length : runInfo[i + 1].column;
            int charCount = nextOffset - runInfo[i].column;
            // The count is clamped so that a run offset past the text cannot read beyond
            // charBuffer.
            if (runInfo[i].column + charCount > charBuffer.length) {
                charCount = charBuffer.length - runInfo[i].column;
            }

            width += paint.measureText(charBuffer, runInfo[i].column, charCount);
        }

        return width;
    }

    /**
     * Measures text for the specified number of characters.
     *
     * @param charBuffer  The characters to measure
     * @param format  Describes the text font
     * @return the pixel width of the measured text
     */
    protected final int measureText(char[] charBuffer, CellFormat format) {
        CellFont font = sheet.getFont(format);

        PaintUtils.applyFont(paint, font, 1);

        // The width is truncated, not rounded, to whole pixels.
        return (int) paint.measureText(charBuffer, 0, charBuffer.length);
    }

    /**
     * Returns the computed cell width used to set the column width.
     *
     * @param rowIndex  The row index for the cell
     * @param columnIndex  The column index for the cell
     * @return  The computed cell width
     */
    protected abstract int computeCellWidth(int rowIndex, int columnIndex);

    /**
     * Returns a temporary column width for computation.
     *
     * @param sheet  The sheet which contains the table this object applies autofit for
     * @return The temporary column width model
     */
    protected abstract ColumnModel createColumnWidths(SheetModel sheet);
}
