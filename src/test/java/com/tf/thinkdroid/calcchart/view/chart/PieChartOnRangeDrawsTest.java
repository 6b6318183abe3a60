/*
 * Builds a one-series pie chart on a sheet range with a legend on the right, renders it to a
 * bitmap through ChartRenderer, and reads the layout back from the renderer's root control. The
 * legend's three entries are checked by colour, each within its own third of the legend's height.
 * The slices are checked by colour at points chosen by their angle from the centre of the plot
 * rectangle. link() sets up each series reference as a parsed formula before the renderer that
 * reads them is created.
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
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.view.ctrl.ChartRootCtrl;
import com.tf.cvchart.view.ctrl.DataSeriesCtrl;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;

/**
 * A pie chart: one series of three values on a sheet range, drawn the way a sheet draws
 * its charts: a pie group has no axes; its legend lists the categories and its slices share
 * the circle by value, each in the colour of its legend key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieChartOnRangeDrawsTest {

    private static void link(ChartCategories link, SpreadsheetSheet sheet, String ref) throws Exception {
        link.referenceType = 2;
        link.formula = new FormulaParser(sheet.getBook()).parse(ref, sheet, false, false);
    }

    @Test
    public void pieDrawsItsSlicesAndLegend() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        sheet.setCell(1, 0, "Share");
        // Row 1 holds the category names Q1 to Q3 in B1 to D1, and row 2 holds the values 10, 20,
        // 30 in B2 to D2, with the series name in A2.
        for (int c = 1; c <= 3; c++) {
            sheet.setCell(0, c, "Q" + c);
            sheet.setNumberCell(1, c, 10 * c);
        }

        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries pie = new ChartSeries(chart);
        pie.chartType = 4;
        pie.format = new ChartFormat(chart);
        // Colours vary by point, and the checks below expect a separate colour and legend key for
        // each category rather than one for the series.
        pie.format.varyColors = true;
        pie.defaultFormat = new SeriesFormat(chart);
        group.seriesList.add(pie);
        chart.chartGroups.add(group);
        ChartSheet series = new ChartSheet(chart);
        series.plotLayout = new SeriesFormat(chart);
        link(series.titleRecord, sheet, "=Sheet1!A2");
        // axisRecord takes the category names and legendRecord takes the values.
        link(series.axisRecord, sheet, "=Sheet1!B1:D1");
        link(series.legendRecord, sheet, "=Sheet1!B2:D2");
        chart.seriesTable.charts.add(series);
        chart.legend = new ChartLegend(chart);
        chart.legend.format.markerType = 3; // on the right

        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A white background is needed for the last check, which expects a corner of the plot to
        // be left untouched.
        bitmap.eraseColor(0xFFFFFFFF);
        renderer.draw(new Canvas(bitmap), 0, 0, 400, 300);

        ChartRootCtrl root = renderer.getPlotArea();
        // the legend names the three categories, each key in its category's colour
        DataSeriesCtrl legend = root.getLegend();
        assertEquals(3, legend.getPoint().count());
        // The entries are taken as equal in height, so each key is searched in its own band; a
        // legend 90 pixels high gives bands of 30.
        int third = legend.height / 3;
        assertTrue(hasColour(bitmap, legend.x, legend.y, legend.width, third, 0xFF9999FF));
        assertTrue(hasColour(bitmap, legend.x, legend.y + third, legend.width, third, 0xFF993366));
        assertTrue(hasColour(bitmap, legend.x, legend.y + 2 * third, legend.width, third, 0xFFFFFFCC));
        // the slices clockwise from twelve o'clock by share (10, 20, 30 of 60): Q1 to two
        // o'clock, Q2 to six, Q3 the left half; each in its category's colour at the drawer's
        // 60% shade
        Rectangle plot = root.getChart().getPlotRect();
        // A square plot rectangle keeps the pie a circle, so the angles below hold.
        assertEquals(plot.width, plot.height);
        int cx = plot.x + plot.width / 2;
        int cy = plot.y + plot.height / 2;
        // r is a quarter of the side, and the probes sit about 1.1 r from the centre, at angles
        // measured clockwise from twelve o'clock. With shares 10, 20, 30 of 60, the slices take
        // 60, 120 and 180 degrees: Q1 from 0 to 60, Q2 from 60 to 180, and Q3 from 180 to 360.
        int r = plot.width / 4;
        // Half of r to the right and r up is about 27 degrees, inside Q1.
        assertEquals(0xFF5C5C99, bitmap.getPixel(cx + r / 2, cy - r));
        // r to the right and half of r down is about 117 degrees, inside Q2.
        assertEquals(0xFF5C1F3D, bitmap.getPixel(cx + r, cy + r / 2));
        // r to the left is 270 degrees, and a quarter of r left with r up is about 346 degrees;
        // both are in Q3, the second close to where Q3 ends at twelve o'clock.
        assertEquals(0xFF99997B, bitmap.getPixel(cx - r, cy));
        assertEquals(0xFF99997B, bitmap.getPixel(cx - r / 4, cy - r));
        // nothing outside the circle
        assertEquals(0xFFFFFFFF, bitmap.getPixel(plot.x + 2, plot.y + 2));
    }

    /**
     * Scans the w by h rectangle from (x0, y0), excluding its right and bottom edges; it returns
     * at the first match, and returns false when w or h is zero.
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
