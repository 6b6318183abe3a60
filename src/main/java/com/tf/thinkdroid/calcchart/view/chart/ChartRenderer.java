/*
 * Serves as the ChartContext for one drawing of a chart. Each series' ChartSheet holds links.
 * collect evaluates a link's formula against the data sheet and walks the resulting ranges.
 * getValues, getLabels and getSeriesName turn those cells into numbers, category texts and names.
 * The drawer and the root control exist only after initialize. draw then hands the canvas to the
 * drawer, lays the root out for the rectangle and paints it. Fonts, formats and the number
 * formatter come straight from the workbook of the drawing sheet.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import java.awt.Rectangle;
import java.util.ArrayList;

import android.graphics.Canvas;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.TableStyleItemView;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.view.ChartContext;
import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.ChartRootCtrl;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.thinkdroid.calcchart.view.CanvasDrawer;

/**
 * Draws a chart standing on a sheet (its ActiveCellEdit) onto a canvas, and gives the chart's
 * controls what they ask of their chart: the model, the book's fonts and number formats, the
 * drawer, and the series' values, categories and names, read from the cells their references
 * cover (relative references read against the data sheet).
 */
public class ChartRenderer implements ChartContext {
    /** Reference type of a chart data link that points into the sheets (its formula's tokens). */
    private static final byte REFERENCE = 2;

    private final ActiveCellEdit host;
    private final SpreadsheetSheet sheet;
    /**
     * Relative references are evaluated against this sheet, and cells come from it when a range
     * names no sheet. ChartShapeDrawable passes the drawing sheet here as well.
     */
    private final SpreadsheetSheet dataSheet;
    private final Workbook2 book;
    /**
     * drawer and root stay null until initialize, and draw and getTextStyle need both.
     */
    private CanvasDrawer drawer;
    private ChartRootCtrl root;

    public ChartRenderer(ActiveCellEdit host, SpreadsheetSheet sheet, SpreadsheetSheet dataSheet) {
        this.host = host;
        this.sheet = sheet;
        this.dataSheet = dataSheet;
        // The book of the drawing sheet serves fonts, formats and formula evaluation, including
        // references into other sheets.
        this.book = sheet.getBook();
    }

    /**
     * Makes the drawer and the chart's top control, its plot area control.
     */
    public void initialize() {
        drawer = new CanvasDrawer(book, null);
        // The root control gets the chart as it stands at this moment and this renderer as its
        // context.
        root = new ChartRootCtrl(getChart(), this);
    }

    /**
     * Lays the chart out in the rectangle (x, y, width, height) of the canvas and draws it there.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height) {
        // The target must be set before beginPaint, and endPaint closes what beginPaint opened.
        drawer.setTarget(canvas);
        drawer.beginPaint();
        // The bounds and offsets are set before layout so that the layout works within this
        // rectangle of the canvas.
        root.setBounds(new Rectangle(x, y, width, height));
        root.offsetX = x;
        root.offsetY = y;
        root.layout();
        root.paint(drawer);
        drawer.endPaint();
    }

    @Override
    public ChartDocument getChart() {
        return host.chart;
    }

    @Override
    public ChartRootCtrl getPlotArea() {
        return root;
    }

    @Override
    public FontTable getFontTable() {
        return book.fonts;
    }

    @Override
    public FormatUtil getFormatUtil() {
        return book.formats;
    }

    @Override
    public NumberFormatter getFormatter() {
        return book.numberFormatter;
    }

    /**
     * A new text style for one label, measuring with this chart's drawer.
     */
    @Override
    public LabelRenderer getTextStyle() {
        return new LabelRenderer(drawer);
    }

    /**
     * The chart's title: the text attached to the chart itself (link type 1), or null.
     */
    @Override
    public ChartTitle getTitle() {
        ArrayList decorations = getChart().seriesTable.decorations;
        for (int i = 0; i < decorations.size(); i++) {
            // Every decoration is cast to ChartTitle, so the list may hold nothing else. The first
            // title found with link type 1 is returned.
            ChartTitle title = (ChartTitle) decorations.get(i);
            if (title.link.linkType == 1) {
                return title;
            }
        }
        return null;
    }

    @Override
    public AbstractDrawer getDrawer() {
        return drawer;
    }

    @Override
    public SpreadsheetSheet getSheet() {
        return sheet;
    }

    @Override
    public Workbook2 getHost() {
        return book;
    }

    /**
     * The little-endian short at the index of the data.
     */
    @Override
    public short readShort(byte[] dataArray, int index) {
        // The low byte is masked to 0..255, and the high byte keeps its sign when shifted. Bytes
        // 0x34, 0x12 give 0x1234 (4660), and bytes 0xFF, 0xFF give -1. index + 1 must lie inside
        // the array.
        return (short) ((dataArray[index] & 0xFF) | (dataArray[index + 1] << 8));
    }

    @Override
    public Double[] getValues(int index) {
        return getValues(index, false);
    }

    /**
     * The values of the series at the index (refId): the numbers of the cells its values
     * reference covers, row by row; a cell holding no number gives null, or 0 when the values are
     * forced to numbers.
     */
    @Override
    public Double[] getValues(int refId, boolean forcedDataType) {
        ChartSheet series = getChart().getSheet(refId);
        // Values are read through the series' legendRecord link. An unknown refId gives no cells
        // and therefore an empty array.
        ArrayList cells = series == null ? new ArrayList() : readCells(series.legendRecord);
        Double[] values = new Double[cells.size()];
        for (int i = 0; i < values.length; i++) {
            Object v = cells.get(i);
            // For example, cells holding 3 and "x" give {3.0, null}, or {3.0, 0.0} when forced.
            if (v instanceof Number) {
                values[i] = Double.valueOf(((Number) v).doubleValue());
            } else if (forcedDataType) {
                values[i] = Double.valueOf(0);
            }
        }
        return values;
    }

    /**
     * The category names of the series at the index (refId): the texts the cells of its
     * categories reference show; without one, the numbers 1, 2 ... for each value when forced,
     * else none.
     */
    @Override
    public String[] getLabels(int refId, boolean forcedDataType) {
        ChartSheet series = getChart().getSheet(refId);
        if (series == null) {
            return new String[0];
        }
        // Categories come through axisRecord. collect always returns a new list, so the fallback
        // numbers can be appended to it.
        ArrayList texts = readTexts(series.axisRecord);
        if (texts.isEmpty() && forcedDataType) {
            // The count comes from the values link. Four value cells with no categories give "1",
            // "2", "3", "4".
            int n = getValues(refId, false).length;
            for (int i = 1; i <= n; i++) {
                texts.add(String.valueOf(i));
            }
        }
        return (String[]) texts.toArray(new String[texts.size()]);
    }

    /**
     * The code of the book's number format of the index (the General format's for an index the
     * book does not have).
     */
    @Override
    public String getText(int format, boolean hasKoreanAlternativeFont) {
        return book.formats.getFormatCode(format);
    }

    /**
     * The name of the series at the index: the texts of the cells its name references, or the
     * name typed in the chart; without either, Series1, Series2 ... when withDefault, else empty.
     */
    @Override
    public String getSeriesName(int index, boolean withDefault) {
        ChartSheet series = getChart().getSheet(index);
        if (series != null) {
            // Texts from several cells are joined by single spaces: "North" and "East" give "North
            // East".
            ArrayList texts = readTexts(series.titleRecord);
            if (!texts.isEmpty()) {
                StringBuilder name = new StringBuilder();
                for (int i = 0; i < texts.size(); i++) {
                    if (i > 0) {
                        name.append(' ');
                    }
                    name.append(texts.get(i));
                }
                return name.toString();
            }
            // The name typed in the chart counts only when no cell text was found. If its text is
            // null, the default below is used.
            TableStyleItemView typed = series.findText(0);
            if (typed != null && typed.textRecord.text != null) {
                return typed.textRecord.text;
            }
        }
        // index + 1 numbers the default from 1, so index 0 gives Series1.
        return withDefault ? "Series" + (index + 1) : "";
    }

    /**
     * Whether the chart can be drawn: it stands in its host and initialize has made its drawer.
     */
    @Override
    public boolean isValid() {
        // This is false before initialize and whenever the host holds no chart.
        return host.chart != null && drawer != null;
    }

    /** The values of the cells a data link references, row by row; none for other links. */
    private ArrayList readCells(ChartCategories link) {
        return collect(link, false);
    }

    /** The texts the cells of a data link show. */
    private ArrayList readTexts(ChartCategories link) {
        return collect(link, true);
    }

    private ArrayList collect(ChartCategories link, boolean texts) {
        ArrayList result = new ArrayList();
        // A null link, a different reference type or a missing formula gives an empty list, which
        // callers treat as no data.
        if (link == null || link.referenceType != REFERENCE || link.formula == null) {
            return result;
        }
        // The data sheet's index is the current sheet for the evaluation, so a reference that
        // names no sheet points into the data sheet.
        Object ref = new FormulaEvaluator(book).evaluate(link.formula, dataSheet.getSheetIndex());
        if (!(ref instanceof RangeGroup)) {
            return result;
        }
        RangeGroup group = (RangeGroup) ref;
        // A negative sheet index reads from the data sheet; any other index reads the book's sheet
        // at that index.
        SpreadsheetSheet source = group.sheet >= 0 ? book.getSheet(group.sheet) : dataSheet;
        for (CellRange range : group) {
            // Cells are read row by row within each range, with ranges in group order: A1:B2 gives
            // A1, B1, A2, B2. Each cell adds one entry whatever it holds, so entries line up with
            // positions in the range.
            for (int r = range.firstRow; r <= range.lastRow; r++) {
                for (int c = range.firstCol; c <= range.lastCol; c++) {
                    result.add(texts ? source.getCellText(r, c) : source.getValue(r, c));
                }
            }
        }
        return result;
    }
}
