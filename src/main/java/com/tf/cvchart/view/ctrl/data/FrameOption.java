/*
 * Pairs an automatic border line with a fill palette index; the border's weight stays 0, and its
 * style stays 0 unless one is given.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The automatic border and fill of a frame: the border's palette colour, then the fill's
 * (57: none).
 */
public final class FrameOption {
    public final LineOption line = new LineOption();
    public int fillColor;

    public FrameOption(int lineColor, int fillColor) {
        line.color = lineColor;
        this.fillColor = fillColor;
    }

    public FrameOption(short lineStyle, int lineColor, int fillColor) {
        this(lineColor, fillColor);
        // The other constructor sets both colours first; the style is then written over the line.
        line.style = lineStyle;
    }
}
