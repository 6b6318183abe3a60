package com.tf.cvchart.doc.util;

/**
 * The automatic colours of a series' legend key: the palette's chart fill colours (kind 0,
 * indices 24 to 31) and chart line colours (kind 1, indices 32 to 39), taken in turn by the
 * series' place, or by the point's when the group varies its colours by point.
 */
public final class LabelPositionUtil {

    private LabelPositionUtil() {
    }

    /**
     * The palette index of the automatic colour of the kind (0 fill, 1 line) for the series at
     * the place seriesPlace, or, when autoMode and pointIndex is not -1, for that point.
     */
    public static int getPosition(byte kind, int seriesPlace, int pointIndex, boolean autoMode) {
        int n = autoMode && pointIndex != -1 ? pointIndex : seriesPlace;
        int color = DefaultColors.SERIES_COLORS[n % DefaultColors.SERIES_COLORS.length];
        return kind == 1 ? color + DefaultColors.SERIES_COLORS.length : color;
    }
}
