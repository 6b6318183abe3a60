/*
 * Builds a two-series column chart with a chart title, a category axis title and a right-hand
 * legend on a sheet range. It renders the chart through ChartRenderer.initialize then draw onto a
 * white 400 x 300 bitmap and checks two things: the control tree's positions and the axis scale,
 * then whether the bitmap has the expected pixels inside those rectangles. Child control bounds
 * are relative to their parents, so the pixel checks add plot, client and column offsets before
 * reading the bitmap.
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
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.view.ctrl.AxisCtrl;
import com.tf.cvchart.view.ctrl.ChartRootCtrl;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.TextLabelCtrl;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;

/**
 * A column chart of two series on a sheet range, drawn the way a sheet draws its charts
 * (ChartRenderer initialize, then draw): the layouts place its title, legend, plot and axis
 * title, and the title and legend keys land on the bitmap where they were placed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartLaysOutOnRangeTest {

    /**
     * Points a series link at a sheet range by parsing the reference against the sheet's own
     * workbook; the parameter shares its name with the method.
     */
    private static void link(ChartCategories link, SpreadsheetSheet sheet, String ref) throws Exception {
        link.referenceType = 2;
        link.formula = new FormulaParser(sheet.getBook()).parse(ref, sheet, false, false);
    }

    /**
     * Adds a text decoration of the given link type to the chart's series table and returns it;
     * the test expects type 1 to show as the chart title and type 3 as the category axis title.
     */
    private static ChartTitle title(ChartDocument chart, short linkType, String text) {
        ChartTitle title = new ChartTitle(chart);
        title.link.linkType = linkType;
        title.text = text;
        chart.seriesTable.decorations.add(title);
        return title;
    }

    @Test
    public void titleLegendAndAxesArePlacedAndDrawn() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        String[] names = { "North", "South" };
        // Row 0 holds Q1..Q3 in B..D and rows 1 and 2 hold North and South, with cell (r+1, c) =
        // 10c + 25r: North 10, 20, 30 and South 35, 45, 55.
        for (int r = 0; r < 2; r++) {
            sheet.setCell(r + 1, 0, names[r]);
            for (int c = 1; c <= 3; c++) {
                sheet.setNumberCell(r + 1, c, 10 * c + 25 * r);
            }
        }
        for (int c = 1; c <= 3; c++) {
            sheet.setCell(0, c, "Q" + c);
        }

        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries columns = new ChartSeries(chart);
        columns.chartType = 1;
        columns.format = new ChartFormat(chart);
        columns.defaultFormat = new SeriesFormat(chart); // automatic
        group.seriesList.add(columns);
        chart.chartGroups.add(group);
        for (int i = 0; i < 2; i++) {
            ChartSheet series = new ChartSheet(chart);
            series.plotLayout = new SeriesFormat(chart);
            series.plotLayout.setChartIndex((short) i);
            // Each series links its name to A2 or A3, its categories to the shared header B1:D1,
            // and its values to its own row's B:D.
            link(series.titleRecord, sheet, "=Sheet1!A" + (i + 2));
            link(series.axisRecord, sheet, "=Sheet1!B1:D1");
            link(series.legendRecord, sheet, "=Sheet1!B" + (i + 2) + ":D" + (i + 2));
            chart.seriesTable.charts.add(series);
        }
        title(chart, (short) 1, "Sales");
        title(chart, (short) 3, "Quarter");
        chart.legend = new ChartLegend(chart);
        chart.legend.format.markerType = 3; // on the right

        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The white fill is what darkPixels measures against; a fresh bitmap is transparent, and
        // transparent pixels have a blue byte of 0.
        bitmap.eraseColor(0xFFFFFFFF);
        renderer.draw(new Canvas(bitmap), 0, 0, 400, 300);

        ChartRootCtrl root = renderer.getPlotArea();
        // the title centred across the top
        TextLabelCtrl chartTitle = root.getTitle();
        assertTrue(chartTitle.width > 0 && chartTitle.height > 0);
        assertEquals((400 - chartTitle.width) / 2, chartTitle.x);
        assertEquals(13, chartTitle.y);
        // the legend on the right, one entry a row, below the title
        DataSeriesCtrl legend = root.getLegend();
        assertEquals(2, legend.getPoint().count());
        // Right-aligned against the 5-pixel margin plus one pixel: x = 400 - 5 - width - 1.
        assertEquals(400 - 5 - legend.width - 1, legend.x);
        assertTrue(legend.y >= chartTitle.y + chartTitle.height);
        // the plot between the title and the axis title, left of the legend
        SeriesGroupCtrl columnsCtrl = root.getChart().getGroups().getGroup(0);
        Rectangle plot = root.getChart().getPlotRect();
        assertTrue(plot.y > chartTitle.y + chartTitle.height);
        assertTrue(plot.x + plot.width < legend.x);
        // The first group's control spans the whole plot width.
        assertEquals(plot.width, columnsCtrl.width);
        // the value axis: from 0 past the highest value (55) in round steps, at most five over
        // the 100 pixels the legend's layout fits it to (3 categories, 2 series, 400 x 300)
        AxisCtrl values = columnsCtrl.getAxis((byte) 1);
        assertEquals(0, values.minValue, 0);
        // The highest value, 55, rounds up to 60 in steps of 20, giving four ticks 0, 20, 40 and
        // 60 within the axis height.
        assertEquals(60, values.maxValue, 0);
        assertEquals(20, values.majorUnit, 0);
        // the category axis title centred under the plot's client area (inside the tick labels)
        TextLabelCtrl quarter = columnsCtrl.getAxisLabel((byte) 0);
        Rectangle client = columnsCtrl.getClientControl().getBounds();
        // The client area is the series area inside the tick labels: it starts right of x 0,
        // reaches the plot's right edge and ends above the plot's bottom, leaving room for the
        // category names.
        assertTrue(client.x > 0 && client.x + client.width == plot.width && client.y + client.height < plot.height);
        assertEquals(client.x + client.width / 2 - quarter.width / 2, quarter.x);
        // The axis title starts exactly at the plot's bottom edge, in coordinates relative to the
        // plot.
        assertEquals(plot.height, quarter.y);

        // the series' columns side by side in each category, from 0 to their values: South's
        // third (55 of 60) the tallest
        com.tf.cvchart.view.ctrl.SeriesItemList columnSeries = columnsCtrl.getSeries(0).getItems();
        // Item child 1 is South and its child 2 is the Q3 column, so the asserted rectangles are
        // relative to the client area.
        Rectangle south3 = ((com.tf.cvchart.view.ctrl.ShapeControl)
                ((com.tf.cvchart.view.ctrl.ContainerControl) columnSeries.getChild(1)).getChild(2)).getBounds();
        Rectangle north3 = ((com.tf.cvchart.view.ctrl.ShapeControl)
                ((com.tf.cvchart.view.ctrl.ContainerControl) columnSeries.getChild(0)).getChild(2)).getBounds();
        // Height scales with value over the axis maximum: on a 200-pixel client area, 55 of 60
        // gives round(183.3) = 183.
        assertEquals(Math.round(client.height * 55 / 60.0), south3.height);
        // Columns stand on the client area's bottom edge, within one pixel.
        assertEquals(client.height, south3.y + south3.height, 1);
        // In each category South's column starts where North's ends, within one pixel, with no gap
        // or overlap.
        assertEquals(north3.x + north3.width, south3.x, 1);

        // drawn where placed: the title's text, the legend's keys in the series' colours, the
        // columns
        assertTrue(darkPixels(bitmap, chartTitle.x, chartTitle.y, chartTitle.width, chartTitle.height) > 10);
        assertTrue(darkPixels(bitmap, plot.x + quarter.x, plot.y + quarter.y, quarter.width, quarter.height) > 10);
        // One legend entry per row, so the top half holds the first series' key colour and the
        // bottom half the second's.
        assertTrue(hasColour(bitmap, legend.x, legend.y, legend.width, legend.height / 2, 0xFF9999FF));
        assertTrue(hasColour(bitmap, legend.x, legend.y + legend.height / 2, legend.width, legend.height / 2, 0xFF993366));
        // The rectangle is inset 2 pixels on each side to skip the edges, and every pixel inside
        // must be dark. That holds for the second key colour 0xFF993366, whose blue byte 0x66 is
        // below 0x80, but not for 0xFF9999FF.
        assertTrue(darkPixels(bitmap, plot.x + client.x + south3.x + 2, plot.y + client.y + south3.y + 2, south3.width - 4, south3.height - 4)
                == (south3.width - 4) * (south3.height - 4));
    }

    /**
     * Counts the pixels in the rectangle whose blue byte is below 0x80. On the white background
     * this catches text, lines and fills with little blue; yellow also counts. The rectangle must
     * lie inside the bitmap, or getPixel throws.
     */
    private static int darkPixels(Bitmap bitmap, int x0, int y0, int w, int h) {
        int dark = 0;
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                if ((bitmap.getPixel(x, y) & 0xFF) < 0x80) {
                    dark++;
                }
            }
        }
        return dark;
    }

    /**
     * Returns true on the first exact ARGB match in the rectangle, so one pixel of the colour is
     * enough; antialiased edges near the colour do not match.
     */
    private static boolean hasColour(Bitmap bitmap, int x0, int y0, int w, int h, int colour) {
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
