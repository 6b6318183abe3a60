/*
 * Builds a two-series radar chart on a sheet range, renders it into a 300 x 300 bitmap through
 * ChartRenderer, and checks both the control tree and the pixels. The web is read from the polar
 * and radar controls under axis 1. The centre and radius are taken from the group's client bounds,
 * offset by the plot rectangle. Every pixel probe is placed at a value along an angle measured
 * clockwise from twelve o'clock, and hasColour allows a pixel of slack around each probe.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import com.tf.cvchart.view.ctrl.PolarControl;
import com.tf.cvchart.view.ctrl.RadarControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaParser;

/**
 * A radar chart on a range of two series (North 10, 20, 30; South 35, 45, 55) by three
 * categories, the value axis 0 to 60 by 10: its web (a spoke a category, a ring a step) drawn by
 * the radar painter instead of flat axes, each series a closed line through its values on the
 * spokes, clockwise from twelve o'clock, not filled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarChartDrawsTest {

    private static void link(ChartCategories link, SpreadsheetSheet sheet, String ref) throws Exception {
        link.referenceType = 2;
        link.formula = new FormulaParser(sheet.getBook()).parse(ref, sheet, false, false);
    }

    @Test
    public void webAndSeriesLinesOnTheSpokes() throws Exception {
        Workbook2 book = new Workbook2();
        SpreadsheetSheet sheet = book.addSheet("Sheet1");
        for (int r = 0; r < 2; r++) {
            sheet.setCell(r + 1, 0, r == 0 ? "North" : "South");
            for (int c = 1; c <= 3; c++) {
                // The same header cells are written on each pass over r; B1 to D1 end up holding
                // Q1 to Q3.
                sheet.setCell(0, c, "Q" + c);
                sheet.setNumberCell(r + 1, c, 10 * c + 25 * r);
            }
        }
        ChartDocument chart = new ChartDocument();
        ChartGroup group = new ChartGroup(chart);
        ChartSeries radar = new ChartSeries(chart);
        radar.chartType = 9;
        radar.format = new ChartFormat(chart);
        radar.defaultFormat = new SeriesFormat(chart);
        group.seriesList.add(radar);
        chart.chartGroups.add(group);
        for (int i = 0; i < 2; i++) {
            ChartSheet series = new ChartSheet(chart);
            series.plotLayout = new SeriesFormat(chart);
            series.plotLayout.setChartIndex((short) i);
            link(series.titleRecord, sheet, "=Sheet1!A" + (i + 2));
            // Both series share the categories in B1:D1 and take their values from their own row.
            link(series.axisRecord, sheet, "=Sheet1!B1:D1");
            link(series.legendRecord, sheet, "=Sheet1!B" + (i + 2) + ":D" + (i + 2));
            chart.seriesTable.charts.add(series);
        }
        ActiveCellEdit host = new ActiveCellEdit(sheet);
        host.chart = chart;
        ChartRenderer renderer = new ChartRenderer(host, sheet, sheet);
        renderer.initialize();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        renderer.draw(new Canvas(bitmap), 0, 0, 300, 300);

        SeriesGroupCtrl plotted = renderer.getPlotArea().getChart().getGroups().getGroup(0);
        // the web: three spokes and six rings of three sides, no flat tick labels
        PolarControl polar = (PolarControl) plotted.getAxis((byte) 1).getChild(0);
        RadarControl web = (RadarControl) polar.getChild(0);
        // points[0] holds one entry per line of the web: 3 spokes plus 6 rings (0 to 60 by 10) of
        // 3 sides each, 21 in all.
        assertEquals(3 + 6 * 3, web.points[0].length);
        assertEquals(1, plotted.getAxis((byte) 1).getChildCount());
        assertEquals(0, plotted.getAxis((byte) 0).getChildCount());

        Rectangle plot = renderer.getPlotArea().getChart().getPlotRect();
        Rectangle client = plotted.getClientControl().getBounds();
        double cx = plot.x + client.x + client.width / 2.0;
        double cy = plot.y + client.y + client.height / 2.0;
        // The web is centred in the client area with half the shorter side as its radius, so value
        // v lies v / 60 of the radius out from the centre.
        double radius = Math.min(client.width, client.height) / 2.0;
        // South's Q1 (35) up the first spoke, North's Q2 (20) on the second (120 degrees on)
        assertTrue(hasColour(bitmap, cx, cy - radius * 35 / 60, 0xFFFF00FF));
        double north = radius * 20 / 60;
        assertTrue(hasColour(bitmap, cx + north * Math.sin(Math.toRadians(120)),
                cy - north * Math.cos(Math.toRadians(120)), 0xFF000080));
        // the lines not filled: between them, halfway round to Q2 (12.5 out: off the web's rings)
        double between = radius * 12.5 / 60;
        assertEquals(0xFFFFFFFF, bitmap.getPixel((int) Math.round(cx + between * Math.sin(Math.toRadians(60))),
                (int) Math.round(cy - between * Math.cos(Math.toRadians(60)))));
        // the first spoke inside North's line, and nothing past the web's rim
        assertEquals(0xFF000000, bitmap.getPixel((int) cx, (int) (cy - radius * 5 / 60)));
        // Four pixels beyond the rim is white, while the rounded rim point carries the outer ring.
        assertEquals(0xFFFFFFFF, bitmap.getPixel((int) cx, (int) (cy - radius) - 4));
        assertNotEquals(0xFFFFFFFF, bitmap.getPixel((int) cx, (int) Math.round(cy - radius)));
    }

    private static boolean hasColour(Bitmap bitmap, double x0, double y0, int colour) {
        // The casts truncate the point, and the 3 x 3 block absorbs that one-pixel shift.
        for (int x = (int) x0 - 1; x <= (int) x0 + 1; x++) {
            for (int y = (int) y0 - 1; y <= (int) y0 + 1; y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
