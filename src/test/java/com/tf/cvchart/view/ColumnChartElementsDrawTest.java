/*
 * Paints a frame, a column shape and an error bar through a CanvasDrawer onto a white 200 by 150
 * bitmap, then checks single pixels for their colours. The column's own SeriesFormat is empty, so
 * its fill and outline have to come from the default format of the group. The controls are chained
 * parent to child: axes, plot, chart area, series, then the column and the error bar, all over the
 * same group.
 */
package com.tf.cvchart.view;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ErrorBarFormat;
import com.tf.cvchart.doc.FrameFormat;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.ctrl.AxisControl;
import com.tf.cvchart.view.ctrl.ChartAreaControl;
import com.tf.cvchart.view.ctrl.ErrorBarControl;
import com.tf.cvchart.view.ctrl.FrameControl;
import com.tf.cvchart.view.ctrl.SeriesGroupCtrl;
import com.tf.cvchart.view.ctrl.ShapeControl;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calcchart.view.CanvasDrawer;

import java.awt.geom.Point2D;

/**
 * A column chart's element controls drawn by their painters: a frame, a column in its
 * series' area and line formats (taken from the group's default format), and a capped error bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColumnChartElementsDrawTest {

    /**
     * A non-automatic line of weight 1, used both as the group's outline and as the error bar's
     * line.
     */
    private static PlotAreaRecord redLine() {
        PlotAreaRecord line = new PlotAreaRecord();
        line.auto = false;
        line.color = 2; // red
        line.weight = 1;
        return line;
    }

    @Test
    public void columnFrameAndErrorBarDraw() {
        ChartDocument doc = new ChartDocument();
        ChartSeries group = new ChartSeries(doc);
        // Only the group's default format sets colours; the column's own format at 759 sets none.
        group.defaultFormat = new SeriesFormat(doc);
        group.defaultFormat.areaFormat = new PlotAreaFormat();
        group.defaultFormat.areaFormat.auto = false;
        group.defaultFormat.areaFormat.foreColor = 4; // blue
        group.defaultFormat.lineFormat = redLine();

        AxisControl axes = new AxisControl(group, null);
        SeriesGroupCtrl plot = new SeriesGroupCtrl(group, axes);
        ChartAreaControl area = new ChartAreaControl(group, plot);
        SeriesGroupCtrl series = new SeriesGroupCtrl(group, area);
        ShapeControl column = new ShapeControl(new SeriesFormat(doc), series);
        column.shapeType = 1;
        // The column spans x 40 to 70 and y 40 to 120: (55,80) is inside it and (40,80) lies on
        // its left edge.
        column.setShape(new Rectangle(40, 40, 30, 80));

        FrameFormat frameFormat = new FrameFormat(doc);
        frameFormat.outline = new PlotAreaFrame();
        frameFormat.outline.areaFormat = new PlotAreaFormat();
        frameFormat.outline.areaFormat.auto = false;
        frameFormat.outline.areaFormat.foreColor = 5; // yellow
        FrameControl frame = new FrameControl(frameFormat, axes);
        // The frame spans x 120 to 180 and y 20 to 60, so (150,40) lies inside its fill.
        frame.setBounds(new Rectangle(120, 20, 60, 40));

        ErrorBarFormat errors = new ErrorBarFormat(doc);
        errors.data.style.format = redLine();
        ErrorBarControl bars = new ErrorBarControl(errors, series);
        // The bar runs at x 150 from y 140 up to y 100: (150,120) lies on it, (148,100) on the cap
        // across its end, and (145,120) beside it stays white.
        bars.startPoints = new Point2D.Float[] { new Point2D.Float(150, 140) };
        bars.endPoints = new Point2D.Float[] { new Point2D.Float(150, 100) };

        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        CanvasDrawer drawer = new CanvasDrawer(new Workbook2(), null);
        drawer.setTarget(new Canvas(bitmap));
        frame.paint(drawer);
        column.paint(drawer);
        bars.paint(drawer);

        // 0xFFFFFF00 is opaque yellow in the bitmap's ARGB.
        assertEquals(0xFFFFFF00, bitmap.getPixel(150, 40));
        // the column: blue, shaded by its translucent fill; its outline in the series' red line
        assertEquals(0xFF000099, bitmap.getPixel(55, 80));
        assertEquals(0xFFFF0000, bitmap.getPixel(40, 80));
        // the bar from its value up to its end, capped across the end
        assertEquals(0xFFFF0000, bitmap.getPixel(150, 120));
        assertEquals(0xFFFF0000, bitmap.getPixel(148, 100));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(145, 120));
    }
}
