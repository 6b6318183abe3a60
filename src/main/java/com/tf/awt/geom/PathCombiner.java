/*
 * Builds a new even-odd path and appends both outlines' segments to it, so the two inputs are only
 * read.
 */
package com.tf.awt.geom;

import java.awt.geom.Path2D;

import java.awt.geom.GeneralPath;

/**
 * Joins two outlines into one even-odd path: where they overlap, the result has a hole, so
 * filling it paints what lies in only one of the two (a shadow beside its shape, for instance).
 */
public final class PathCombiner {

    public PathCombiner() {
    }

    public GeneralPath combine(GeneralPath first, GeneralPath second) {
        GeneralPath result = new GeneralPath(Path2D.WIND_EVEN_ODD);
        // With connect false, each outline keeps its own subpaths and is not joined to the last
        // point of the one before.
        result.append(first, false);
        result.append(second, false);
        return result;
    }
}
