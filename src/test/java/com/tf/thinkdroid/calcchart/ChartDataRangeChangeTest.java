/*
 * Builds a column chart in an ActiveCellEdit on a sheet of quarterly figures and gives it ranges
 * of different sizes through ChartActions.refreshChartSheet. It reads the result through the chart
 * model, ChartDocUtils and a ChartRenderer. The steps share one chart and one Recorder, so each
 * item count, kept format and call index checked depends on the steps before it. A new
 * ChartRenderer is made and initialized each time series are read after a change, and the last
 * part starts a second chart on the same sheet.
 */
package com.tf.thinkdroid.calcchart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.chart.doc.util.ChartDocUtils;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calcchart.view.chart.ChartRenderer;

/**
 * A column chart on a sheet's range (Q1-Q3 by North and South) laid out on its data range
 * through the chart module, the range grown by a row the user typed (West) and shrunk again: the
 * chart's series follow (names, categories, values), those kept keep their formats, it draws the
 * series it has, and the action is told before and after each change; a range whose series run
 * down its columns keeps them in columns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDataRangeChangeTest {

    /** The calls an action gets. */
    private static final class Recorder implements CalcChartListener2 {
        /**
         * Each notice adds a marker string and then its arguments: three entries for before, two
         * for after.
         */
        final ArrayList<Object> calls = new ArrayList<Object>();

        @Override
        public void beforeChartAction(ChartDocument chart, SpreadsheetSheet sheet) {
            calls.add("before");
            calls.add(chart);
            calls.add(sheet);
        }

        @Override
        public void afterChartAction(ChartDocument chart) {
            calls.add("after");
            calls.add(chart);
        }
    }

    /**
     * One group with one series of chartType 1 and its formats; the item counts checked later come
     * from the ranges given, not from this single entry.
     */
    private static ActiveCellEdit columnChart(SpreadsheetSheet sheet) {
        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries columns = new ChartSeries(chart);
        columns.chartType = 1;
        columns.format = new ChartFormat(chart);
        columns.defaultFormat = new SeriesFormat(chart);
        group.seriesList.add(columns);
        chart.chartGroups.add(group);
        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        return host;
    }

    /**
     * A1 to the given 0-based last row and column: range(2, 3) is A1:D3.
     */
    private static RangeGroup range(int lastRow, int lastCol) {
        RangeGroup range = new RangeGroup();
        range.add(new CellRange(0, 0, lastRow, lastCol));
        return range;
    }

    @Test
    public void seriesFollowTheDataRange() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sales");
        String[] names = { "North", "South", "West" };
        for (int c = 1; c <= 3; c++) {
            sheet.setCell(0, c, "Q" + c);
        }
        for (int r = 1; r <= 3; r++) {
            sheet.setCell(r, 0, names[r - 1]);
            for (int c = 1; c <= 3; c++) {
                // Each value is 10*c + r, so West (r = 3) reads 13, 23, 33 and Q2's column (c = 2)
                // reads 21, 22, 23.
                sheet.setNumberCell(r, c, 10 * c + r);
            }
        }
        ActiveCellEdit host = columnChart(sheet);
        ChartDocument chart = host.chart;
        Recorder action = new Recorder();

        // on A1:D3: two series in rows, named from column A, categories from row 1
        ChartActions.refreshChartSheet(action, book, sheet, host, range(2, 3));
        assertEquals(2, chart.getItemCount());
        CellRange source = ChartDocUtils.getSourceRanges(host).getBoundingRange();
        assertEquals(2, source.lastRow);
        assertEquals(3, source.lastCol);
        // The first item's plotLayout is kept so later steps can check that the same object
        // survives each change.
        SeriesFormat northFormat = chart.getSheet(0).plotLayout;

        // grown by West's row: a third series, drawn
        ChartActions.refreshChartSheet(action, book, sheet, host, range(3, 3));
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();
        assertEquals(3, chart.getItemCount());
        assertEquals("West", renderer.getSeriesName(2, false));
        assertArrayEquals(new String[] { "Q1", "Q2", "Q3" }, renderer.getLabels(2, false));
        assertArrayEquals(new Double[] { 13.0, 23.0, 33.0 }, renderer.getValues(2));
        assertSame(northFormat, chart.getSheet(0).plotLayout);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(bitmap), 0, 0, 300, 200);
        assertEquals(3, renderer.getPlotArea().getChart().getGroups().getGroup(0).getSeries(0).getItems()
                .getChildCount());
        assertEquals(10, action.calls.size()); // two changes, five calls each
        // Entries 5 to 9 come from the second refresh: before, chart, sheet, after, chart.
        assertEquals("before", action.calls.get(5));
        assertSame(chart, action.calls.get(6));
        assertSame(sheet, action.calls.get(7));
        assertEquals("after", action.calls.get(8));

        // shrunk to North's row only
        ChartActions.refreshChartSheet(action, book, sheet, host, range(1, 3));
        // A1:D2 leaves only North's row: one series, still first and still with its format.
        assertEquals(1, chart.getItemCount());
        assertSame(northFormat, chart.getSheet(0).plotLayout);

        // a range higher than wide: a series a column (B: Q1 over 11, 12, 13), kept in columns
        // when the range grows to D
        ActiveCellEdit tall = columnChart(sheet);
        chart = tall.chart;
        ChartActions.refreshChartSheet(action, book, sheet, tall, range(3, 1));
        assertEquals(1, chart.getItemCount());
        // A1:D4 is as high as it is wide, so the direction is the one the chart already had: three
        // series Q1 to Q3, with the region names as categories.
        ChartActions.refreshChartSheet(action, book, sheet, tall, range(3, 3));
        renderer = new ChartRenderer(tall, sheet, sheet);
        renderer.initialize();
        assertEquals(3, chart.getItemCount());
        assertEquals("Q2", renderer.getSeriesName(1, false));
        assertArrayEquals(new String[] { "North", "South", "West" }, renderer.getLabels(1, false));
        assertArrayEquals(new Double[] { 21.0, 22.0, 23.0 }, renderer.getValues(1));
    }
}
