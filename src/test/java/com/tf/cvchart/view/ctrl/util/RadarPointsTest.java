package com.tf.cvchart.view.ctrl.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import awt.a.ae;
import awt.a.af;

/**
 * Radar categories are placed by ChartGeometry.rotatePoint: from the top of the chart, a quarter
 * turn per category of four goes round clockwise on screen (y growing downwards).
 */
public class RadarPointsTest {

    @Test
    public void categoriesGoClockwiseFromTheTop() {
        // 50 above the centre (screen y 50 with the frame flipped at 100)
        ae top = new af(0, 50);
        ae right = ChartGeometry.rotatePoint(90, top, 100);
        assertEquals(50, right.a(), 1e-9);
        assertEquals(100, right.b(), 1e-9);
        ae bottom = ChartGeometry.rotatePoint(180, top, 100);
        assertEquals(0, bottom.a(), 1e-9);
        assertEquals(150, bottom.b(), 1e-9);
    }
}
