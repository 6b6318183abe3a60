/*
 * Calls ChartGeometry.rotatePoint directly, with no Android classes, turning one point by 90 and
 * 180 degrees and reading the results as screen coordinates flipped at 100.
 */
package com.tf.cvchart.view.ctrl.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.awt.geom.Point2D;

/**
 * Radar categories are placed by ChartGeometry.rotatePoint: from the top of the chart, a quarter
 * turn per category of four goes round clockwise on screen (y growing downwards).
 */
public class RadarPointsTest {

    @Test
    public void categoriesGoClockwiseFromTheTop() {
        // 50 above the centre (screen y 50 with the frame flipped at 100)
        Point2D top = new Point2D.Double(0, 50);
        // A quarter turn clockwise takes the point 50 above the centre to 50 to the right at
        // height 0, which the flip at 100 puts at screen y 100.
        Point2D right = ChartGeometry.rotatePoint(90, top, 100);
        assertEquals(50, right.getX(), 1e-9);
        assertEquals(100, right.getY(), 1e-9);
        Point2D bottom = ChartGeometry.rotatePoint(180, top, 100);
        assertEquals(0, bottom.getX(), 1e-9);
        assertEquals(150, bottom.getY(), 1e-9);
    }
}
