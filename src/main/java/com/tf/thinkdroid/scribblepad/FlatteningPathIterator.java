/*
 * Wraps another PathIterator and thins its output. Sparsity drops consecutive line-to points lying
 * within that distance of the last point kept, and flatness merges runs of line-to points whose
 * squared deviation from the chord stays at or below the flatness value. When a run ends, the last
 * point read is held as a pending line-to that isDone and currentSegment report before the source
 * is read again, and advance consumes it instead of calling source.next. Callers use the usual
 * isDone, currentSegment, next loop.
 */
package com.tf.thinkdroid.scribblepad;

import java.awt.geom.PathIterator;

final class FlatteningPathIterator implements PathIterator {
    private final PathIterator source;

    private boolean hasPending;

    private float pendingX;

    private float pendingY;

    private final float sparsity;

    private final float flatness;

    /**
     * Negative thresholds are rejected; a zero value switches the matching filter off, so with
     * both at zero each next is a single step.
     */
    FlatteningPathIterator(PathIterator source, float sparsity, float flatness) {
        if (sparsity < 0) throw new IllegalArgumentException("Sparsity must be >= 0");
        if (flatness < 0) throw new IllegalArgumentException("Flatness must be >= 0");

        this.source = source;
        this.sparsity = sparsity;
        this.flatness = flatness;

        this.hasPending = false;
    }

    @Override
    public final int getWindingRule() {
        return source.getWindingRule();
    }

    @Override
    public final boolean isDone() {
        // The iterator is not done while a pending point remains, even once the source is
        // exhausted, so the final merged point is still delivered.
        return (!hasPending) && source.isDone();
    }

    @Override
    public final void next() {
        if (!isDone()) {
            if (flatness > 0) {
                float[] coords = new float[6];
                // segment type 4 is a close segment
                if (currentSegment(coords) != 4) {
                    // Moves off the current point and its sparse neighbours; coords still holds
                    // the current point, which becomes the chord start x0,y0.
                    skipSparsePoints();
                    if (isDone()) {
                        return;
                    }

                    double x0 = coords[0];
                    double y0 = coords[1];

                    // segment type 1 is a line segment
                    if (currentSegment(coords) == 1) {
                        float x2, y2;
                        do {
                            x2 = coords[0];
                            y2 = coords[1];

                            skipSparsePoints();
                            if (isDone()) {
                                hasPending = true;
                                break;
                            }

                            if (currentSegment(coords) != 1) {
                                hasPending = true;
                                break;
                            }

                            float x1 = coords[0];
                            float y1 = coords[1];

                            // Squared perpendicular distance of candidate (x2,y2) from the chord
                            // (x0,y0) to (x1,y1): its squared length minus the squared projection.
                            // Example: P0 (0,0), candidate (5,1), next (10,0) gives 26 - 50*50/100
                            // = 1, so with flatness 2 the candidate is dropped. A zero-length
                            // chord omits the projection term.
                            double ddv = (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0);
                            double dpv = (x2 - x0) * (x1 - x0) + (y2 - y0) * (y1 - y0);
                            double distance = (x2 - x0) * (x2 - x0) + (y2 - y0) * (y2 - y0) - (ddv > 0 ? dpv * dpv / ddv : 0);
                            // Rounding can push the difference slightly below zero; clamping keeps
                            // the comparison with flatness meaningful.
                            if (distance < 0) {
                                distance = 0;
                            }

                            // Flatness is compared with the squared distance; a true result keeps
                            // the candidate and ends the run.
                            hasPending = (distance > flatness);
                        } while (!hasPending);

                        // The candidate was already consumed from the source, so it is replayed
                        // through the pending fields as a line-to.
                        pendingX = x2;
                        pendingY = y2;
                    }
                } else {
                    skipSparsePoints();
                }
            } else {
                skipSparsePoints();
            }
        }
    }

    /**
     * Advances past the current segment, then keeps advancing over line-to segments within
     * sparsity of the point just left. Example: sparsity 3 from (0,0) skips (1,1) at about 1.41
     * and stops on (4,0) at 4. Close segments and zero sparsity advance one step.
     */
    private void skipSparsePoints() {

        if (sparsity > 0) {
            float[] coords = new float[6];
            if (currentSegment(coords) != 4) {
                advance();
                float x = coords[0];
                float y = coords[1];

                while (!isDone()) {
                    if (currentSegment(coords) != 1) {
                        break;
                    }
                    float cx = coords[0];
                    float cy = coords[1];

                    float dx = (cx - x);
                    float dy = (cy - y);
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);

                    if (distance > sparsity) {
                        break;
                    }

                    advance();
                }
            } else {
                advance();
            }
        } else {
            advance();
        }
    }

    private void advance() {
        // Consuming the pending point first leaves the source on the segment that followed it.
        if (hasPending) {
            hasPending = false;
        } else {
            source.next();
        }
    }

    @Override
    public final int currentSegment(float[] coords) {
        int type;
        // A pending point is reported as a line-to with just the first two coordinates filled.
        if (hasPending) {
            coords[0] = pendingX;
            coords[1] = pendingY;
            type = 1;
        } else {
            type = source.currentSegment(coords);
        }
        return type;
    }

    @Override
    public final int currentSegment(double[] coords) {
        int type;
        if (hasPending) {
            coords[0] = pendingX;
            coords[1] = pendingY;
            type = 1;
        } else {
            type = source.currentSegment(coords);
        }
        return type;
    }
}
