/*
 * Builds a PlotAreaControl and SeriesGroupCtrl over one ChartSeries, adds MarkerCtrl children for
 * three series at fixed points, and draws them all through PaletteCtrl into a bitmap. The marker
 * each child uses is checked by pixel colour. Series 1 always keeps its own format, while series 0
 * and 2 first get their automatic marker and, once the group model has a defaultFormat, that
 * format. The second draw reuses the same PaletteCtrl, drawer and bitmap without erasing it, so
 * the later checks only read pixels the new markers paint over.
 */
package com.tf.cvchart.view.ctrl;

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
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calcchart.view.CanvasDrawer;

import java.awt.geom.Point2D;

/**
 * The series markers: a series with its own marker format is drawn in it; one without takes
 * the series group's default format, and with none, the automatic marker of its index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesMarkersTest {

    @Test
    public void markersFollowOwnDefaultOrAutomaticFormat() {
        ChartDocument doc = new ChartDocument();
        ChartSeries seriesGroupModel = new ChartSeries(doc);
        PlotAreaControl plot = new PlotAreaControl(seriesGroupModel, null);
        SeriesGroupCtrl group = new SeriesGroupCtrl(seriesGroupModel, plot);
        // The plot is passed to both the group and the PaletteCtrl, and it needs the group
        // registered on it once the group is built.
        plot.setSeriesGroup(group);

        // series 0: automatic (a diamond in the first series colour, navy)
        group.addChild(new MarkerCtrl(new SeriesFormat(doc), group, 0, new Point2D.Double(30, 30), false));
        // series 1: its own red square, 12 points (240 twips)
        SeriesFormat own = new SeriesFormat(doc);
        own.markerFormat = marker(1, 240, 2);
        group.addChild(new MarkerCtrl(own, group, 1, new Point2D.Double(80, 30), false));
        // series 2: no format of its own either
        group.addChild(new MarkerCtrl(new SeriesFormat(doc), group, 2, new Point2D.Double(130, 30), false));

        Bitmap bitmap = Bitmap.createBitmap(160, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        CanvasDrawer drawer = new CanvasDrawer(new Workbook2(), null);
        drawer.setTarget(new Canvas(bitmap));
        PaletteCtrl markers = new PaletteCtrl(seriesGroupModel, plot);
        markers.draw(drawer);

        assertEquals(0xFF000080, bitmap.getPixel(30, 30));
        // the diamond leaves its bounding box's corner blank
        assertEquals(0xFFFFFFFF, bitmap.getPixel(27, 27));
        assertEquals(0xFFFF0000, bitmap.getPixel(80, 30));
        // Pixel (85, 35) is 5 pixels right of and below the centre (80, 30) and still red, so the
        // 12-point square reaches at least that far from its centre.
        assertEquals(0xFFFF0000, bitmap.getPixel(85, 35));
        // series 2's automatic marker: a triangle in the third series colour (yellow)
        assertEquals(0xFFFFFF00, bitmap.getPixel(130, 31));

        // with a default format on the group, the series without their own take it
        seriesGroupModel.defaultFormat = new SeriesFormat(doc);
        // Same marker type and size as series 1, but colour index 3, which the checks below read
        // as green.
        seriesGroupModel.defaultFormat.markerFormat = marker(1, 240, 3);
        markers.draw(drawer);
        // This corner was white under the automatic diamond. It is now covered, so series 0 has
        // switched from its automatic marker to the group's default square.
        assertEquals(0xFF00FF00, bitmap.getPixel(27, 27));
        // Pixel (134, 26) is 4 pixels right of and above series 2's centre (130, 30). Green there
        // means series 2 takes the default square as well.
        assertEquals(0xFF00FF00, bitmap.getPixel(134, 26));
        // Series 1's own red format still wins over the group default.
        assertEquals(0xFFFF0000, bitmap.getPixel(85, 35));
    }

    /**
     * Builds a non-automatic marker record whose fore and back colours are equal, so the marker
     * shows a single colour.
     */
    private static ChartBoundsRecord marker(int type, int size, int color) {
        ChartBoundsRecord r = new ChartBoundsRecord();
        r.auto = false;
        r.markerType = type;
        r.markerSize = size;
        r.foreColor = color;
        r.backColor = color;
        return r;
    }
}
