package com.tf.cvchart.view.ctrl.util;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;
import awt.a.ae;
import awt.a.ag;
import awt.q;

/**
 * 픽셀값의 크기로 환산된 도형을 저장하기 위한 클래스.
 *
 */
@SuppressWarnings
public final class RenderedShape {
    /**
     * path is the main slice arc, outline is the full shape to stroke, segments hold up to 4 side
     * faces, and anchorPoints hold 6 reference points.
     */
    public awt.a.b path;
    public q outline;
    public q [] segments;
    public ae [] anchorPoints;
    public double sweepAngle = 0;
    public RenderedShape(final awt.a.b path) {
        this(path, 0);
    }

    /**
     * The second argument is stored as sweepAngle. For slices it carries the 3D depth offset.
     */
    public RenderedShape(final awt.a.b path, final double yuh) {
        this.path = path;
        segments = new q[4];
        anchorPoints = new ae[6];
        sweepAngle = yuh;
    }

    /**
     * index must be 0 to 5, or ArrayIndexOutOfBoundsException is thrown.
     */
    public final void setAnchor(final byte index, final float x, final float y) {
        anchorPoints[index] = new ag(x, y);
    }
}
