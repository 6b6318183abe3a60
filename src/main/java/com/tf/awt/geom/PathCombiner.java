package com.tf.awt.geom;

import java.awt.geom.Path2D;

import awt.a.x;

/**
 * Joins two outlines into one even-odd path: where they overlap, the result has a hole, so
 * filling it paints what lies in only one of the two (a shadow beside its shape, for instance).
 */
public final class PathCombiner {

    public PathCombiner() {
    }

    public x combine(x first, x second) {
        x result = new x(Path2D.WIND_EVEN_ODD);
        result.append(first, false);
        result.append(second, false);
        return result;
    }
}
