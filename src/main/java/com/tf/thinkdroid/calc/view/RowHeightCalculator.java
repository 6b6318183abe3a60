package com.tf.thinkdroid.calc.view;

import android.graphics.Paint;
import android.util.SparseIntArray;

import com.tf.common.awt.AwtUtils;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

/**
 * An abstract class for row height calculator.
 */
public abstract class RowHeightCalculator {

    /** Whether this calculator is enabled or not */
    public boolean enabled;

    /** An internal variable for the padding between each cell */
    float cellPadding;

    /**
     * The Constructor
     *
     * @param document  The document which contains the table this object applies autofit for
     */
    public RowHeightCalculator(Workbook2 document) {
        this.document = document;
        this.enabled = false;
        paint.setTextSize(CellFont.computePixels(FontTable.defaultSize, 1));
        // Unlike the width calculator, the margin here is not doubled.
        cellPadding = PaintUtils.getCellMargin(paint, 1);
    }

    /** The document which this object calculates autofit */
    protected Workbook2 document = null;

    protected SheetModel sheet = null;
    protected CellFont defaultFont;

    /**
     * Computes the row height and returns it.
     *
     * @param row  The target row info
     * @param rowIndex  The target row index
     * @return  the computed row height
     */
    protected abstract short computeRowHeight(RowInfo row, int rowIndex);

    /**
     * Sets the row heights to the specified row range.
     *
     * @param startRow  The target start row index
     * @param endRow  The target end row index
     */
    protected abstract void setRowHeights(int startRow, int endRow);

    /** A Paint object used by this class */
    protected Paint paint = ShapePaintHelper.createDefaultPaint();

    /** A FontMetrics object used by this class and subclasses */
    protected Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    private byte[] columnIndices = null;
    private short[] columnHeights = null;
    protected short maxRowHeight;

    private short columnCount;

    /**
     * Calculates the heights for the specified cell range.
     *
     * @param group  The cell range group to calculate the heights for
     */
    public final void calculateHeights(RangeGroup group) {
        sheet = document.getSheet(group.getSheetIndex(document));
        defaultFont = sheet.getFont(sheet.getCellFormatByIndex(0));
        ColumnModel columns = sheet.getColumnModel();

        int count = columns.getCount();
        // Column slots are packed into the front of these arrays, and columnCount records how many
        // are filled.
        columnIndices = new byte[count];
        columnHeights = new short[count];

        short max = 0;
        short noColumn = 0;
        for (int i = 0; i < count; ++i) {
            ColumnInfo info = columns.getColumnInfo(i);
            if (info == null) {
                continue;
            }
            // The info's position is stored as a byte, so positions above 127 wrap negative.
            columnIndices[noColumn] = (byte) i;
            short height = getFontHeight((short) info.getFormatIndex());

            if (max < height) {
                max = height;
            }

            columnHeights[noColumn] = height;
            noColumn++;
        }

        // The row default and the default format's font height set the floor.
        maxRowHeight = (short) Math.max(max, Math.max(sheet.getDefaultRowHeight(), getFontHeight(sheet.getDefaultCellFormatIndex())));

        columnCount = noColumn;

        count = group.getCount();
        for (int i = 0; i < count; ++i) {
            CellRange range = group.getRange(i);

            if (range.isEntireColumn(document)) {
                applyMergedHeight(range);
            } else {
                setRowHeights(range.firstRow, range.lastRow);
            }
        }
    }

    /**
     * Applies merged height.
     *
     * @param range  The merged range to be applied
     */
    protected abstract void applyMergedHeight(CellRange range);

    /**
     * Returns the merged height.
     *
     * @param row  The target row info
     * @param rowIndex  The target row index
     * @return  the merged height
     */
    protected final short getMergedHeight(RowInfo row, int rowIndex) {
        short startColumn = (short) row.getFirstCol();
        short endColumn = (short) row.getLastCol();

        short defaultDrawStartColumn = columnCount;
        short height = 0;
        for (int i = 0; i < defaultDrawStartColumn; ++i) {
            int nColumn = columnIndices[i];

            boolean ignore = false;
            if (nColumn >= startColumn && nColumn <= endColumn) {
                // A column is skipped when the row holds a cell there, so only the heights of
                // empty columns count.
                ignore = sheet.getCell(rowIndex, nColumn) != null;
            }
            if (ignore) {
                continue;
            }

            height = (short) Math.max(height, columnHeights[i]);
        }

        return height;
    }

    /**
     * Returns a row height estimate (including automatic calculation)
     * of the specified row based on a default font.
     *
     * @param rowIndex  a row index
     * @return a row height estimate
     */
    protected final short getRowHeight(int rowIndex) {
        // Get row height from row info.
        RowInfo info = sheet.getRow(rowIndex);
        short modelHeight = 0;

        if (info == null) {
            modelHeight = maxRowHeight;
        } else {
            modelHeight = computeRowHeight(info, rowIndex);
            int minHeight = 0;
            if (info.getStyleIndex() >= 0) {
                minHeight = getFontHeight((short) info.getStyleIndex());
            }

            // A row is never lower than maxRowHeight or the height of its own row format.
            modelHeight = (short) Math.max(Math.max(minHeight, maxRowHeight), modelHeight);
        }
        return modelHeight;
    }

    // cache map for font height.
    private SparseIntArray heightCache = new SparseIntArray();

    /**
     * Returns the text height required for the specified font format.
     *
     * @param fontIndex  font index
     * @return Font height pixel value based on default dpi.
     */
    protected final short getFontHeight(short fontIndex) {
        // get cache
        int v = heightCache.get(fontIndex, -1);
        // A cached height of -1 means a miss, since every stored value is at least 0.
        if (v >= 0) {
            return (short) v;
        }

        CellFormat f = sheet.getCellFormatByIndex(fontIndex);

        short height = 0;
        CellFont font = sheet.getFont(f);

        // if font of current cell is default font..
        if (font == defaultFont) {
            height = (short) sheet.getDefaultRowHeight();
        } else {
            // else compute font pixel height.
            PaintUtils.applyFont(paint, font, 1);
            Paint.FontMetrics fm = fontMetrics;
            paint.getFontMetrics(fm);
            float fontHeight = PaintUtils.getAscent(fm, font) + PaintUtils.getDescent(fm, font);

            // convert to a pixel value based on default dpi.
            height = (short) ((UnitConverter.toPixels(fontHeight)) + 0.5);
        }

        // set cache.
        heightCache.put(fontIndex, height);
        return height;
    }

    /**
     * Returns the text height of the wrapped cell text.
     *
     * @param cell  the cell
     * @param cellFormat  the cell format
     * @param columnWidth  the column width
     * @return  the text height
     */
    protected final int measureWrappedHeight(CVCell cell, CellFormat cellFormat, int columnWidth) {
        CellFont cellFont = sheet.getFont(cellFormat);

        PaintUtils.applyFont(paint, cellFont, 1);

        // The usable width excludes a margin on both sides.
        int maxWidth = (int) (columnWidth - PaintUtils.getCellMargin(paint, 1) * 2);

        char[] chars = sheet.getCellChars(cell);

        int lines = 1;
        int currentWidth = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\n') {
                lines++;
                currentWidth = 0;
                continue;
            }

            int width = (int) paint.measureText(chars, i, 1);

            currentWidth += width;
            // When a character overflows the line, it starts the next line, so its width carries
            // over.
            if (currentWidth > maxWidth) {
                lines++;
                currentWidth = width;
            }
        }

        int lineHeight = getLineHeight(paint);
        return lineHeight * lines;
    }

    private int getLineHeight(Paint paint) {
        Paint.FontMetrics fm = fontMetrics;
        paint.getFontMetrics(fm);

        // ascent is negative in FontMetrics, so it is negated to add its size.
        float lineHeight = fm.leading + -fm.ascent + fm.descent;
        return (int) (UnitConverter.toPixels(lineHeight));
    }

    /**
     * Measures the line height of rich text.
     *
     * @param format  Describes the default text font
     * @param runInfo  Describes the ranges, where the text has other fonts
     * @return the pixel height of the measured text
     */
    protected final int measureRichHeight(CellFormat format, ShortPair[] runInfo) {
        CellFont defaultfont = sheet.getFont(format);

        PaintUtils.applyFont(paint, defaultfont, 1);
        // Starting at -1 keeps the result at least one line height of the default font.
        int height = -1;
        height = Math.max(height, getLineHeight(paint));

        for (int i = 0; i < runInfo.length; i++) {
            CellFont font = document.fonts.getFont(runInfo[i].format);

            PaintUtils.applyFont(paint, font, 1);
            height = Math.max(height, getLineHeight(paint));
        }

        return height;
    }

    /**
     * Returns the text height of the wrapped rich cell text.
     *
     * @param cell  the cell
     * @param cellFormat  the cell format
     * @param columnWidth  the column width
     * @param runInfo  Describes the ranges, where the text has other fonts
     * @return  the text height
     */
    protected final int measureWrappedRichHeight(CVCell cell, CellFormat cellFormat, int columnWidth, ShortPair[] runInfo) {
        char[] chars = sheet.getCellChars(cell);

        Paint paint = this.paint;

        int clientWidth = columnWidth;
        int currentWidth = 0;
        int lines = 0;
        int lineHeight, lineHeight2 = -1;

        if (runInfo[0].column > 0) {
            CellFont defaultFont = sheet.getFont(cellFormat);

            PaintUtils.applyFont(paint, defaultFont, 1);
            lineHeight2 = getLineHeight(paint);
            for (int i = 0; i < runInfo[0].column; i++) {
                if (chars[i] == '\n') {
                    // Here, lines adds up pixel heights, not a count of lines.
                    lines += lineHeight2;
                    currentWidth = 0;
                    continue;
                }

                currentWidth = (int) (currentWidth + paint.measureText(chars, i, 1));
                // The full column width is used here, with no margin taken off, and an overflowing
                // character is not carried to the next line.
                if (currentWidth > clientWidth) {
                    lines += lineHeight2;
                    currentWidth = 0;
                }
            }
        }

        int length = runInfo.length;
        FontTable fontTable = document.fonts;
        for (int i = 0; i < length; i++) {
            CellFont font = fontTable.getFont(runInfo[i].format);

            PaintUtils.applyFont(paint, font, 1);
            lineHeight = getLineHeight(paint);
            // Wraps use the tallest line height seen so far, including earlier runs.
            lineHeight2 = Math.max(lineHeight2, lineHeight);

            int endIndex = (i == length - 1) ? chars.length : (int) runInfo[i + 1].column;
            int startIndex = runInfo[i].column;

            for (int j = startIndex; j < endIndex; j++) {
                if (chars[j] == '\n') {
                    lines += lineHeight2;
                    currentWidth = 0;
                    continue;
                }

                currentWidth = (int) (currentWidth + paint.measureText(chars, j, 1));
                if (currentWidth > clientWidth) {
                    lines += lineHeight2;
                    currentWidth = 0;
                }
            }
        }

        // The final line's height is added on top of the heights already added at each break.
        return lineHeight2 + lines;
    }

    /**
     * Returns the available width inside a cell.
     *
     * @param cellFormat  the cell format
     * @param columnWidth  the column width
     * @return  the available width
     */
    protected final int getAvailableWidth(CellFormat cellFormat, int columnWidth) {
        CellFont cellFont = sheet.getFont(cellFormat);

        PaintUtils.applyFont(paint, cellFont, 1);
        // column widths are pixels at 96 dpi; the text is measured at the screen's dpi
        columnWidth = columnWidth * AwtUtils.getScreenDpi() / 96;
        int maxWidth = (int) (columnWidth - PaintUtils.getCellMargin(paint, 1) * 2);
        return maxWidth;
    }

}
