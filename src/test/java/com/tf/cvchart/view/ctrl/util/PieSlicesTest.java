/*
 * Builds pie slices with PieSliceBuilder in a 200 by 200 box and checks them in two ways. In 2-D,
 * two slice outlines are filled into a bitmap and a pixel is read in each quadrant. In 3-D, the
 * test checks whether a slice's segments[2] is set. layout must be called first, with false for
 * flat and true for 3-D. buildSlice takes a start angle and a sweep in degrees, measured clockwise
 * from twelve o'clock.
 */
package com.tf.cvchart.view.ctrl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.thinkdroid.calcchart.view.CanvasDrawer;

import java.awt.Rectangle;

/**
 * A pie chart: slices run clockwise from twelve o'clock, each drawn where its share
 * puts it; in 3-D only slices reaching the front half get a front rim.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieSlicesTest {

    @Test
    public void slicesRunClockwiseFromTwelveAndDraw() {
        PieSliceBuilder pie = new PieSliceBuilder(new Rectangle(0, 0, 200, 200), (short) 0);
        // The flat layout is prepared before any slice is built from it.
        pie.layout(false);
        // a quarter from 0 and a quarter from 90 degrees (clockwise)
        RenderedShape first = pie.buildSlice(0, 90, (short) 0, 0, false);
        // Starting at 90 and sweeping 90 covers three to six o'clock, the lower right quadrant.
        RenderedShape second = pie.buildSlice(90, 90, (short) 0, 0, false);

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        CanvasDrawer drawer = new CanvasDrawer(new Workbook2(), null);
        drawer.setTarget(new Canvas(bitmap));
        drawer.fillShape(first.outline, 0xFFFF0000);
        drawer.fillShape(second.outline, 0xFF0000FF);

        // Around the centre (100, 100), pixel (150, 50) is upper right, inside the first quarter,
        // and (150, 150) is lower right, inside the second. Both left quadrants stay white, since
        // no slice covers 180 to 360.
        assertEquals(0xFFFF0000, bitmap.getPixel(150, 50));
        assertEquals(0xFF0000FF, bitmap.getPixel(150, 150));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(50, 50));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(50, 150));
    }

    @Test
    public void onlySlicesInTheFrontHalfGetAFrontRim() {
        PieSliceBuilder pie = new PieSliceBuilder(new Rectangle(0, 0, 200, 200), (short) 0);
        // Both are set before layout(true), so that the 3-D layout is built with them.
        pie.angle = 30;
        pie.depthPercent = 100;
        pie.layout(true);
        // the back quarter from 10 o'clock to 2 o'clock: no front rim
        assertNull(pie.buildSlice(300, 120, (short) 0, 0, true).segments[2]);
        // the quarter from 3 to 6 o'clock faces the viewer
        assertNotNull(pie.buildSlice(90, 90, (short) 0, 0, true).segments[2]);
        // a slice over 270 degrees starting and ending in the back wraps through the front
        assertNotNull(pie.buildSlice(300, 300, (short) 0, 0, true).segments[2]);
    }
}
