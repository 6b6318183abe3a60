/*
 * Builds a two-series chart on a sheet range with a chosen chart type and stacking, renders it to
 * a bitmap through ChartRenderer, and checks pixels where the series must or must not be drawn.
 * draw() does the whole setup and returns the renderer so the test can read the layout back.
 * dataArea() turns that layout into bitmap coordinates, and y() turns a value into a pixel row
 * within it, so every check is located from the chart's own geometry rather than from fixed
 * pixels.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;

/**
 * Line and area charts on a range of two series by three categories (North 10, 20, 30;
 * South 35, 45, 55; the value axis 0 to 60): a line runs through each series' values at the
 * categories' middles; stacked areas run through the values at the categories' edges, each
 * filled down to the one below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineAndAreaChartsDrawTest {

    /**
     * Points a series link at a sheet range through a parsed formula; the parser is built on the
     * sheet's own book so the Sheet1 reference resolves.
     */
    private static void link(ChartCategories link, SpreadsheetSheet sheet, String ref) throws Exception {
        link.referenceType = 2;
        link.formula = new FormulaParser(sheet.getBook()).parse(ref, sheet, false, false);
    }

    /**
     * Erases the bitmap to white before drawing, so untouched pixels read 0xFFFFFFFF even when a
     * bitmap is reused; it always draws 300 x 300, so the bitmap must be at least that size.
     */
    private static ChartRenderer draw(Bitmap bitmap, byte chartType, boolean stacked) throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        for (int r = 0; r < 2; r++) {
            sheet.setCell(r + 1, 0, r == 0 ? "North" : "South");
            for (int c = 1; c <= 3; c++) {
                // 10 * c + 25 * r gives North 10, 20, 30 in row 2 and South 35, 45, 55 in row 3.
                sheet.setNumberCell(r + 1, c, 10 * c + 25 * r);
            }
        }
        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries type = new ChartSeries(chart);
        type.chartType = chartType;
        // The one type record carries both the chart type and whether its series stack, so a
        // single flag switches the whole group.
        type.stacked = stacked;
        type.format = new ChartFormat(chart);
        type.defaultFormat = new SeriesFormat(chart);
        group.seriesList.add(type);
        chart.chartGroups.add(group);
        for (int i = 0; i < 2; i++) {
            ChartSheet series = new ChartSheet(chart);
            series.plotLayout = new SeriesFormat(chart);
            series.plotLayout.setChartIndex((short) i);
            link(series.titleRecord, sheet, "=Sheet1!A" + (i + 2));
            link(series.legendRecord, sheet, "=Sheet1!B" + (i + 2) + ":D" + (i + 2));
            chart.seriesTable.charts.add(series);
        }
        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();
        bitmap.eraseColor(0xFFFFFFFF);
        renderer.draw(new Canvas(bitmap), 0, 0, 300, 300);
        return renderer;
    }

    @Test
    public void linesAndStackedAreasDrawThroughTheValues() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Rectangle plot = dataArea(draw(bitmap, (byte) 2, false));
        // Q2's middle: North's line (navy) at 20, South's (magenta) at 45 of 60, none between
        int x = plot.x + plot.width / 2;
        // With three categories each a third of the width, Q2's middle is the plot's horizontal
        // centre. y() maps 20 of 60 in a 180-pixel-high area to 60 pixels above the bottom;
        // hasColour accepts the colour within one pixel of that point.
        assertTrue(hasColour(bitmap, x, y(plot, 20, 60), 0xFF000080));
        assertTrue(hasColour(bitmap, x, y(plot, 45, 60), 0xFFFF00FF));
        // 32 of 60 lies between the two lines (20 and 45), and nothing under a line is filled, so
        // this pixel must stay exactly white.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(x, y(plot, 32, 60)));

        // stacked: the value axis reaches the stacks' top (85, to 90); at Q2's edge North's area
        // fills 0 to 20, South's 20 to 65 (both at the drawer's 60% shade), nothing above
        ChartRenderer areas = draw(bitmap, (byte) 6, true);
        // The bitmap was erased inside draw, so none of the lines remain.
        plot = dataArea(areas);
        // Stacked, the top is South on North: at Q3 that is 30 + 55 = 85, and the axis is expected
        // to end at 90, which is why the y() calls below use 90 as the maximum.
        assertEquals(90, areas.getPlotArea().getChart().getGroups().getGroup(0).getAxis((byte) 1).maxValue, 0);
        // Areas run through the categories' edges, so Q1 is at the left edge, Q3 at the right and
        // Q2 again at the centre.
        x = plot.x + plot.width / 2;
        // At Q2 North reaches 20 and South stacks 45 on top of it up to 65, so 10 falls in North's
        // area, 40 in South's and 75 above both.
        assertEquals(0xFF5C5C99, bitmap.getPixel(x, y(plot, 10, 90)));
        assertEquals(0xFF5C1F3D, bitmap.getPixel(x, y(plot, 40, 90)));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(x, y(plot, 75, 90)));
    }

    /** Where the group's series are drawn on the bitmap: its client area, inside its tick labels. */
    private static Rectangle dataArea(ChartRenderer renderer) {
        // The client bounds are relative to the plot rectangle, so the plot's origin is added to
        // get bitmap coordinates.
        Rectangle plot = renderer.getPlotArea().getChart().getPlotRect();
        Rectangle client = renderer.getPlotArea().getChart().getGroups().getGroup(0).getClientControl().getBounds();
        return new Rectangle(plot.x + client.x, plot.y + client.y, client.width, client.height);
    }

    private static int y(Rectangle plot, double value, double max) {
        // Rounds to the nearest pixel: value 0 gives the bottom edge, plot.y + plot.height, and
        // value max gives plot.y.
        return (int) Math.round(plot.y + plot.height - plot.height * value / max);
    }

    private static boolean hasColour(Bitmap bitmap, int x0, int y0, int colour) {
        // Searches the 3 x 3 block around the point, so a line one pixel off the rounded position
        // still matches; the point must lie at least one pixel inside the bitmap, or getPixel
        // throws.
        for (int x = x0 - 1; x <= x0 + 1; x++) {
            for (int y = y0 - 1; y <= y0 + 1; y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
