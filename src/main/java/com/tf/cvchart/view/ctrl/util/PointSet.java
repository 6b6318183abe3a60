package com.tf.cvchart.view.ctrl.util;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;
import awt.a.ae;

@SuppressWarnings
public final class PointSet {
    /**
     * Plain holder: a single point list and a two-level point grid.
     */
    public ae[] points;
    public ae[][] gridPoints;
}
