/*
 * Holds one drawn slice: its arc, its outline, up to four face shapes in segments and six anchor
 * points. sweepAngle stores the second constructor argument.
 */
package com.tf.cvchart.view.ctrl.util;

import java.awt.geom.Arc2D;
import edu.umd.cs.findbugs.annotations.SuppressWarnings;
import java.awt.geom.Point2D;
import java.awt.Shape;

/**
 * 픽셀값의 크기로 환산된 도형을 저장하기 위한 클래스.
 *
 */
@SuppressWarnings
public final class RenderedShape {
    public Arc2D path;
    public Shape outline;
    public Shape [] segments;
    public Point2D [] anchorPoints;
    public double sweepAngle = 0;
    public RenderedShape(final Arc2D path) {
        this(path, 0);
    }

    public RenderedShape(final Arc2D path, final double yuh) {
        this.path = path;
        segments = new Shape[4];
        anchorPoints = new Point2D[6];
        sweepAngle = yuh;
    }

    /**
     * index must be from 0 to 5, within the six-slot anchor array.
     */
    public final void setAnchor(final byte index, final float x, final float y) {
        anchorPoints[index] = new Point2D.Float(x, y);
    }
}
