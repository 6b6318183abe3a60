/*
 * Walks a ScribblePath's types and coords arrays in step: typeIndex picks the segment type, and
 * coordIndex advances by that type's value count from segmentSizes, so each segment reads its
 * points straight from the path's arrays. An optional AffineTransform is applied as points are
 * copied out, leaving the path's own coordinates unchanged. The iterator reads the path's live
 * arrays and counts.
 */
package com.tf.thinkdroid.scribblepad;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

final class ScribblePathIterator implements PathIterator {
    /** The path being iterated. */
    ScribblePath path;

    /** Index of the current segment type in <code>path.types</code>. */
    int typeIndex;

    /** Index of the current coordinates in <code>path.coords</code>. */
    int coordIndex;

    /** Optional transform for this iterator. */
    AffineTransform transform;

    /** An array indicating the number of points for each path segment. */
    private static final int[] segmentSizes = {
        2, // MOVETO
        2, // LINETO
        4, // QUADTO
        6, // CUBICTO
        0, // CLOSE
    };

    ScribblePathIterator(ScribblePath path, AffineTransform transform) {
        typeIndex = coordIndex = 0;
        this.path = path;
        this.transform = transform;
    }

    @Override
    public final int getWindingRule() {
        return path.windingRule;
    }

    @Override
    public final boolean isDone() {
        // Slots at or beyond typeCount are spare capacity and are never read.
        return (typeIndex >= path.typeCount);
    }

    @Override
    public final void next() {
        // Example: after a move-to (2 values) and a cubic (6 values), coordIndex is 8.
        coordIndex += segmentSizes[path.types[typeIndex++]];
    }

    @Override
    public final int currentSegment(float[] coords) {
        int segmentType = path.types[typeIndex];
        int numCoords = segmentSizes[segmentType];
        // Close segments carry no coordinates, so the output array is left as it was.
        if (numCoords > 0) {
            if (transform == null) {
                System.arraycopy(path.coords, coordIndex, coords, 0, numCoords);
            } else {
                // numCoords/2 turns a value count into a point count, since the transform works on
                // x,y pairs.
                transform.transform(path.coords, coordIndex, coords, 0, numCoords/2);
            }
        }
        return segmentType;
    }

    @Override
    public final int currentSegment(double[] coords) {
        int segmentType = path.types[typeIndex];
        int numCoords = segmentSizes[segmentType];
        if (numCoords > 0) {
            if (transform == null) {
                for (int count = 0; count < numCoords; count++) {
                    coords[count] = path.coords[coordIndex+count];
                }
            } else {
                transform.transform(path.coords, coordIndex, coords, 0, numCoords/2);
            }
        }
        return segmentType;
    }

}
