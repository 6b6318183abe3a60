package com.tf.drawing.vml.model;

import java.awt.Point;
import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Range;

/**
 * <code>&lt;handle&gt;</code> of VML.
 */
public final class Handle {
    /* Handle position. */
    public String position = null;

    /* Handle polar reference location. */
    public String polar = null;

    /* Handle guide mapping. */
    public Point map = new Point(0, 1000);

    /* Inverts the x coordinate. */
    public boolean invertX = false;

    /* Inverts the y coordinate. */
    public boolean invertY = false;

    /* Handle interaction switch. */
    public boolean switching = false;

    /* X coordinate range. */
    public Range xRange = null;

    /* Y coordinate range. */
    public Range yRange = null;

    /* Polar coordinate range. */
    public Point radiusRange = new Point(0, 0);

    /**
     * Sets the ranges or the polar location according to the handle type.
     */
    public Handle(AdjustHandle handle) {

        // Type 2 keeps both ranges, 0 only X, 1 only Y and 3 sets the polar centre; any other type
        // sets none of these.
        switch (handle.handleType) {
            case 2:
                this.xRange = handle.xRange;
                this.yRange = handle.yRange;
                break;
            case 0:
                this.xRange = handle.xRange;
                break;
            case 1:
                this.yRange = handle.yRange;
                break;
            case 3:
                this.polar = handle.cx + "," + handle.cy;
                break;
        }

        // The position is "x,y", or only x when y is null; with a null x, no position is set even
        // if y is present.
        if (handle.x != null) {
            String sx = handle.x.toString();
            if (handle.y != null) {
                String sy = handle.y.toString();
                this.position = sx + "," + sy;
            } else {
                this.position = sx;
            }
        }

        this.switching = handle.switching;
    }

    @Override
    public final String toString() {
        return "(Handle:" //
                + "position=" + position //
                + ",polar=" + polar //
                + ",map=" + map //
                + ",invx=" + invertX //
                + ",invy=" + invertY //
                + ",switch=" + switching //
                + ",xrange=" + xRange //
                + ",yrange=" + yRange //
                + ",radiusrange=" + radiusRange + ")";
    }
}
