/*
 * Holds the laid-out geometry of a series' error bars, with start and end points matched by index.
 * It also reads the bar style from its ErrorBarFormat model for ErrorBarPainter.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.doc.ErrorBarFormat;
import com.tf.cvchart.view.ErrorBarPainter;

import java.awt.geom.Point2D;

/**
 * A series' error bars (its model an ErrorBarFormat): one bar from each start point (the value)
 * to its end point (the value plus or minus the error); vertical when the group's values run
 * along x (bar charts).
 */
public class ErrorBarControl extends ChartControl {
    /**
     * Empty rather than null until set, so a loop over them draws nothing. endPoints[i] pairs with
     * startPoints[i].
     */
    public Point2D.Float[] startPoints = new Point2D.Float[0];
    public Point2D.Float[] endPoints = new Point2D.Float[0];
    public boolean vertical;

    public ErrorBarControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new ErrorBarPainter(this);
    }

    public ErrorBarFormat.Style getErrorStyle() {
        return ((ErrorBarFormat) model).data.style;
    }

    public boolean isVertical() {
        return vertical;
    }
}
