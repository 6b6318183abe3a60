/*
 * Draws a line series' trend line through a SeriesLineControl with a LineSeriesPainter onto a
 * small white bitmap, and checks pixels on both segments of a two-segment path. The first draw has
 * no trend line on the series and expects a dark line. The second gives the series a TrendLine
 * with a non-automatic format and expects exactly that colour.
 */
package com.tf.cvchart.view;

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
import android.graphics.Color;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.TrendLine;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.ctrl.SeriesLineControl;
import com.tf.cvchart.view.ctrl.data.PathData;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calcchart.view.CanvasDrawer;

import java.awt.geom.Line2D;

/**
 * A line chart's trend line: both pieces of each path are drawn, in the trend line's own format,
 * or in the automatic line when it has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendLineTest {

    @Test
    public void trendLinesDrawInTheirFormat() {
        ChartDocument doc = new ChartDocument();
        ChartSeries series = new ChartSeries(doc);
        SeriesLineControl lines = new SeriesLineControl(series, null);
        lines.painter = new LineSeriesPainter(lines);
        // One path of two segments along y 20, from x 0 to 50 and from 50 to 100; x 25 and x 75
        // test a point on each.
        lines.paths.add(new PathData(new Line2D[] { new Line2D.Double(0, 20, 50, 20), new Line2D.Double(50, 20, 100, 20) }));

        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        CanvasDrawer drawer = new CanvasDrawer(new Workbook2(), null);
        drawer.setTarget(new Canvas(bitmap));

        // no trend line format: the automatic (black) line
        lines.draw(drawer);
        // Only the red channel is checked, against 160, so any dark line passes and no exact
        // colour is needed.
        assertTrue(Color.red(bitmap.getPixel(25, 20)) < 160);
        assertTrue(Color.red(bitmap.getPixel(75, 20)) < 160);

        // a wide green trend line format
        series.trendLine = new TrendLine(doc);
        series.trendLine.format = new PlotAreaRecord();
        series.trendLine.format.auto = false;
        series.trendLine.format.color = 3;
        // Weight 2 makes the line wide enough that y 21, one pixel below the path, is still fully
        // green.
        series.trendLine.format.weight = 2;
        lines.draw(drawer);
        assertEquals(0xFF00FF00, bitmap.getPixel(25, 20));
        assertEquals(0xFF00FF00, bitmap.getPixel(75, 21));
    }
}
