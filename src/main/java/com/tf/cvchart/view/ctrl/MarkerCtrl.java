/*
 * Carries a marker's position and series index. Marker type and colours are picked from fixed
 * tables by that index, and the flipped flag is taken as given by the constructor.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.constant.MarkerConstants;
import com.tf.cvchart.doc.util.DefaultColors;

import java.awt.geom.Point2D;

/**
 * A series' marker as drawn at its position: when the series' format is automatic, the marker
 * type and colour come from the series index; a bar chart running sideways flips it.
 */
public class MarkerCtrl extends ChartControl {
    public Point2D position;
    protected final int seriesIndex;
    protected boolean flipped;

    public MarkerCtrl(SeriesFormat model, ChartControl parent, int seriesIndex, Point2D position,
        boolean flipped) {
        super(model, parent);
        this.seriesIndex = seriesIndex;
        this.position = position;
        this.flipped = flipped;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public int getMarkerType() {
        // The modulo wraps the index, so a series index equal to the table's length reuses entry
        // 0. A negative index would throw ArrayIndexOutOfBoundsException.
        return MarkerConstants.PALETTE[seriesIndex % MarkerConstants.PALETTE.length];
    }

    public int getForeColor() {
        return DefaultColors.SERIES_COLORS[seriesIndex % DefaultColors.SERIES_COLORS.length];
    }

    public int getBackColor() {
        // The back colour is always the same as the fore colour.
        return getForeColor();
    }
}
