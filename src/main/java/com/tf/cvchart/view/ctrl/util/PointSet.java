/*
 * Holds a flat array of points and a two-dimensional grid of points, both unset until assigned.
 */
package com.tf.cvchart.view.ctrl.util;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;
import java.awt.geom.Point2D;

@SuppressWarnings
public final class PointSet {
    public Point2D[] points;
    public Point2D[][] gridPoints;
}
