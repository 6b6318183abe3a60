/*
 * A plain holder of an automatic line; each field is 0 until the constructor or a caller sets it.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The line an element gets when its line format is automatic: palette colour, style, weight.
 */
public class LineOption {
    public int color;
    public short style;
    public short weight;

    public LineOption() {
    }

    public LineOption(short style, int color) {
        this.style = style;
        this.color = color;
    }
}
