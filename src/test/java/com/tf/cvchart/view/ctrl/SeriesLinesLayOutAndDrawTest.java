/*
 * Checks that HiLoLineCtrl, laid out over a PlotGroupCtrl whose sub-series shapes form two stacked
 * columns per category, makes one connecting line per series between neighbouring categories and
 * draws it in the plot area record's colour. The helper group builds a ChartFormat whose plot area
 * record has a fixed colour and weight. stackedColumns fills the plot's sub-series list with
 * rectangles. The tests call layout, read the shapes list, then draw into a white bitmap through
 * CanvasDrawer. layout must run before the shapes are read or drawn.
 */
package com.tf.cvchart.view.ctrl;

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

import com.tf.cvchart.doc.ChartComponent;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.ctrl.data.ShapeItem;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calcchart.view.CanvasDrawer;

/**
 * A stacked column chart on a data range of two series by three categories: the series
 * lines join each stack's top corners to the next stack, and are drawn in the group's line
 * format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesLinesLayOutAndDrawTest {

    private static ChartFormat group(short type) {
        ChartFormat format = new ChartFormat(new ChartDocument());
        format.groupType = type;
        format.plotArea = new ChartComponent((short) 1);
        format.plotArea.record = new PlotAreaRecord();
        format.plotArea.record.auto = false;
        // With auto turned off the record's own colour index is used, and the drawing test reads
        // it back as pure red in the bitmap.
        format.plotArea.record.color = 2; // red
        format.plotArea.record.weight = 1;
        return format;
    }

    /** Columns 20 wide at x 20, 80, 140; series 0 from the base 140 up 40, series 1 up 30 more. */
    private static PlotGroupCtrl stackedColumns(ChartFormat format) {
        // The range spans rows 0 to 1 and columns 0 to 2, matching the two series by three
        // categories built in the loops below.
        PlotGroupCtrl plot = new PlotGroupCtrl(format, null, new CellRange(0, 0, 1, 2), false);
        SubSeriesListCtrl points = plot.getSubSeriesList();
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 3; c++) {
                SubSeriesCtrl sub = new SubSeriesCtrl(format, points, s, c);
                // Worked example for category 1: series 0 is Rectangle(80, 100, 20, 40) with its
                // bottom at 140, and series 1 is Rectangle(80, 70, 20, 30) with its bottom at 100,
                // right on series 0's top, so the stack is 70 high.
                int top = s == 0 ? 100 : 70;
                sub.setShape(new Rectangle(20 + 60 * c, top, 20, s == 0 ? 40 : 30));
                points.addChild(sub);
            }
        }
        return plot;
    }

    @Test
    public void seriesLinesJoinTheStacksAndDraw() {
        ChartFormat format = group((short) 1);
        PlotGroupCtrl plot = stackedColumns(format);
        HiLoLineCtrl lines = new HiLoLineCtrl(format, plot);
        lines.layout();

        // one line per series between each pair of neighbouring categories
        assertEquals(4, lines.shapes.size());
        // The first line starts at the right edge of category 0's series-0 column (x 20 + 20 = 40)
        // at its top y 100, and ends at category 1's left edge at x 80, giving width 40.
        Rectangle first = ((ShapeItem) lines.shapes.get(0)).shape.getBounds();
        assertEquals(40, first.x);
        assertEquals(100, first.y);
        assertEquals(40, first.width);

        // The 200 by 150 bitmap holds every column, since the rightmost ends at x 160 and the base
        // is at y 140.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        CanvasDrawer drawer = new CanvasDrawer(new Workbook2(), null);
        drawer.setTarget(new Canvas(bitmap));
        lines.draw(drawer);

        // the series-0 line from (40,100) to (80,100) is red; the gap below it stays white
        assertEquals(0xFFFF0000, bitmap.getPixel(60, 100));
        // Pixel (60, 110) lies in the empty gap between the first two columns, below the series-0
        // line, where nothing is drawn.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(60, 110));
        // the series-1 line from (40,70) to (80,70)
        assertEquals(0xFFFF0000, bitmap.getPixel(60, 70));
    }

    @Test
    public void hiddenOrMissingSeriesGiveNoLines() {
        // a high-low group without its high-low series lays out no lines
        ChartFormat hiLo = group((short) 15);
        HiLoLineCtrl lines = new HiLoLineCtrl(hiLo, stackedColumns(hiLo));
        lines.layout();
        assertTrue(lines.shapes.isEmpty());

        // a group of another kind has no series lines either, and layout clears earlier ones
        ChartFormat format = group((short) 1);
        PlotGroupCtrl plot = stackedColumns(format);
        HiLoLineCtrl other = new HiLoLineCtrl(format, plot);
        other.layout();
        // Changing groupType on the same format after a first layout shows that layout rebuilds
        // shapes from scratch and does not keep the four lines from the earlier call.
        format.groupType = 0;
        other.layout();
        assertTrue(other.shapes.isEmpty());
    }
}
