/*
 * Draws chart pieces straight through a CanvasDrawer onto a white bitmap and reads pixels back to
 * check where each landed and in which palette colour. In the first test every draw call sits
 * between beginPaint and endPaint, and later pieces paint over earlier ones: the plot fill over
 * the chart area, the column and marker over the plot fill. The second test strokes lines with
 * PlotAreaRecord formats, showing that the format, not the LineOption, decides whether a line is
 * drawn and in which colour.
 */
package com.tf.thinkdroid.calcchart.view;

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

import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.abs.LabelRenderer;
import com.tf.cvchart.view.ctrl.data.FrameOption;
import com.tf.cvchart.view.ctrl.data.LineOption;
import com.tf.cvchart.view.ctrl.data.MarkerOption;
import com.tf.cvchart.view.ctrl.text.TextFormat2;
import com.tf.spreadsheet.doc.Workbook2;

import java.awt.geom.Point2D;
import java.awt.Rectangle;

/**
 * The chart drawer lays a chart's pieces (chart-area border, plot-area
 * fill, a column, a marker, a title) onto a bitmap through AbstractDrawer's own rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDrawsOnBitmapTest {

    /**
     * Opaque white; the bitmaps start in it so any other pixel counts as ink.
     */
    private static final int WHITE = 0xFFFFFFFF;

    @Test
    public void chartPiecesDrawWhereTheirBoundsAre() {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(WHITE);
        CanvasDrawer drawer = new CanvasDrawer(new Workbook2(), null);
        drawer.setTarget(new Canvas(bitmap));
        drawer.beginPaint();

        // the chart area: automatic frame, black border (palette 0), no fill (57)
        drawer.drawFrame(new Rectangle(0, 0, 200, 150), null, false, false, new FrameOption(0, 57));
        // the plot area: a solid silver fill (palette 14)
        PlotAreaFrame plot = new PlotAreaFrame();
        plot.areaFormat = new PlotAreaFormat();
        plot.areaFormat.auto = false;
        plot.areaFormat.foreColor = 14;
        // The plot area spans x 20 to 180 and y 30 to 140, so (100, 50) falls inside it and above
        // the column.
        drawer.drawFrame(new Rectangle(20, 30, 160, 110), plot, false, false, new FrameOption(0, 57));
        // a column in palette 16 (0x9999FF)
        drawer.drawShape(new Rectangle(40, 70, 20, 60), null, null, null, new LineOption(), 16);
        // a red square marker (palette 2)
        drawer.drawElement(new Point2D.Double(150, 60), false, null, new MarkerOption(1, 2, 2));
        // the title across the top strip
        LabelRenderer title = new LabelRenderer(drawer);
        Rectangle titleBounds = new Rectangle(0, 0, 200, 30);
        // layout is given the bounds before renderLabel draws into the same rectangle.
        title.layout(new TextFormat2("Sales"), titleBounds, false);
        drawer.renderLabel(title, titleBounds);
        drawer.endPaint();

        // (0, 75) lies on the chart area's left edge; a red channel under 160 allows for
        // anti-aliasing lightening the black.
        assertTrue("the border is dark", Color.red(bitmap.getPixel(0, 75)) < 160);
        assertEquals(0xFFC0C0C0, bitmap.getPixel(100, 50));
        // (50, 100) lies inside the column, x 40 to 60 and y 70 to 130; (150, 60) is the marker's
        // centre.
        assertEquals(0xFF9999FF, bitmap.getPixel(50, 100));
        assertEquals(0xFFFF0000, bitmap.getPixel(150, 60));
        int ink = 0;
        // Counts non-white pixels in the middle of the title strip, x 60 to 139 and y 2 to 27.
        for (int x = 60; x < 140; x++)
            for (int y = 2; y < 28; y++)
                if (bitmap.getPixel(x, y) != WHITE)
                    ink++;
        assertTrue("the title leaves ink in the top strip", ink > 20);
        // (20, 15) is far left of where the short centred word ends, so it stays white.
        assertEquals("the title stays centred", WHITE, bitmap.getPixel(20, 15));
    }

    @Test
    public void lineFormatsDecideWhetherAndHowALineIsStroked() {
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(WHITE);
        CanvasDrawer drawer = new CanvasDrawer(new Workbook2(), null);
        drawer.setTarget(new Canvas(bitmap));

        // a line format with style 5 (none) draws nothing, whatever the option says
        PlotAreaRecord none = new PlotAreaRecord();
        none.auto = false;
        none.style = PlotAreaRecord.STYLE_NONE;
        drawer.drawLineAt(0, 10, 100, 10, none, new LineOption());
        assertEquals(WHITE, bitmap.getPixel(50, 10));

        // an own format draws in its palette colour (palette 4, blue), not the option's
        PlotAreaRecord blue = new PlotAreaRecord();
        blue.auto = false;
        blue.color = 4;
        blue.weight = 2;
        drawer.drawLineAt(0, 30, 100, 30, blue, new LineOption());
        // A weight-2 line on y 30 covers (50, 30) in palette 4's blue.
        assertEquals(0xFF0000FF, bitmap.getPixel(50, 30));

        // an automatic format takes the option's colour (palette 0, black)
        drawer.drawLineAt(0, 20, 100, 20, new PlotAreaRecord(), new LineOption());
        assertTrue("the automatic line is dark", Color.red(bitmap.getPixel(50, 20)) < 160);
    }
}
