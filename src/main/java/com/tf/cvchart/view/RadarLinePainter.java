/*
 * Paints the line segments of a radar control's point arrays with the control's own format,
 * choosing one of three layouts from its polar parent and from the axis control two levels above
 * that parent. The circular layout rotates each first-row point around the rotation center in
 * equal angular steps and chains the results; the stacked layout joins rows 0, 1 and 2 per column;
 * any other layout joins row 0 to row 1. Every segment goes through drawSegment with a fresh
 * DrawParams.
 */
package com.tf.cvchart.view;

import com.tf.cvchart.view.abs.AbstractDrawer;
import com.tf.cvchart.view.ctrl.RadarControl;
import com.tf.cvchart.view.ctrl.PolarControl;
import com.tf.cvchart.view.ctrl.AxisControl;
import com.tf.cvchart.view.ctrl.ChartControl;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.view.ctrl.data.DrawParams;
import com.tf.cvchart.view.ctrl.util.ChartGeometry;

import java.awt.geom.Point2D;

/**
 * The object that is able to paint RadarControl by the passed shape.
 * It's pointed to by RadarControl.
 */
public final class RadarLinePainter extends BasePainter {
    /**
     * Constructs the painter.
     * @param control the associated chart control.
     */
    public RadarLinePainter(ChartControl control) {
        super(control);
    }

    /**
     * Paints the radar lines.
     * @param drawer The Drawer object is used to do drawing work.
     */
    @Override
    public final void paintContent(AbstractDrawer drawer) {
        RadarControl components = (RadarControl) control;
        // An invisible control returns before any point or format lookup, so nothing at all is
        // drawn.
        if (!components.isVisible()) {
            return;
        }
        
        Point2D[][] points = components.points;
        if (((PolarControl) components.parent).isCircular()) {
            int rotCenter = ((PolarControl) components.parent).rotationCenter;
            int count = ((AxisControl) ((PolarControl) components.parent).parent.parent)
                    .getCount(false);
            PlotAreaRecord fmt = components.getFormat();
            // A null point array skips the loop; the column count comes from the first row's
            // length, so the other rows must be at least that long.
            for (int segment = 0; points != null && segment < points[0].length; segment++) {
                Point2D prev = points[0][segment];
                for (int category = 1; category <= count; category++) {
                    // The angle grows by 360/count degrees per category, so with count = 4 the
                    // steps are 90, 180, 270 and 360, the last one being a full turn; a count of 0
                    // runs no step.
                    Point2D next = ChartGeometry.rotatePoint(360 / (double) count * category, 
                            points[0][segment], rotCenter);
                    drawSegment(drawer, fmt, prev, next);
                    // Each segment starts where the previous one ended, so the rotated points form
                    // one connected chain per column.
                    prev = next;
                }
            }
        } else if (((AxisControl) ((PolarControl) components.parent).parent.parent).isStacked()) {
            PlotAreaRecord fmt = components.getFormat();
            for (int segment = 0; points != null && segment < points[0].length; segment++) {
                // The stacked layout draws two segments per column and needs three rows of points.
                drawSegment(drawer, fmt, points[0][segment], points[1][segment]);
                drawSegment(drawer, fmt, points[1][segment], points[2][segment]);
            }
        } else {
            PlotAreaRecord fmt = components.getFormat();
            for (int segment = 0; points != null && segment < points[0].length; segment++) {
                drawSegment(drawer, fmt, points[0][segment], points[1][segment]);
            }
        }
    }

    private static void drawSegment(AbstractDrawer drawer, PlotAreaRecord fmt, Point2D from, 
                                                                               Point2D to) {
        drawer.drawLine(from, to, fmt, new DrawParams());
    }
}
