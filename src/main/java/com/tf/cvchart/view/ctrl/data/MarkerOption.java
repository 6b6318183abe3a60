/*
 * A plain holder of a series' automatic marker, with public, mutable fields; only the size has a
 * default.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The automatic marker of a series: type, border (fore) and interior (back) palette colours, and
 * size in twips (100, five points).
 */
public final class MarkerOption {
    public int size = 100;
    public int type;
    public int foreColor;
    public int backColor;

    public MarkerOption(int type, int foreColor, int backColor) {
        this.type = type;
        this.foreColor = foreColor;
        this.backColor = backColor;
    }
}
