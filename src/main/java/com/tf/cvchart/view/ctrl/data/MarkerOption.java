package com.tf.cvchart.view.ctrl.data;

/**
 * The automatic marker of a series: type, interior and border palette colours, size in points.
 */
public final class MarkerOption {
    public int size = 5;
    public int type;
    public int foreColor;
    public int backColor;

    public MarkerOption(int type, int foreColor, int backColor) {
        this.type = type;
        this.foreColor = foreColor;
        this.backColor = backColor;
    }
}
