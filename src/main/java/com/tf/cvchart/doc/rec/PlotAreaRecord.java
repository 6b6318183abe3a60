/*
 * Line format record holding a palette colour, a dash style, a weight, an automatic flag and an
 * optional theme colour. reset returns the record to the automatic line, isVisible tests for style
 * 5 alone, and getSchemeColor resolves the theme colour against a drawing cluster into a packed
 * int.
 */
package com.tf.cvchart.doc.rec;

import com.tf.drawing.Cluster;
import com.tf.drawing.MSOColor;

/**
 * A chart element's line format: palette colour, pattern and weight, or the automatic line
 * the drawer takes from its options. Styles: 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot,
 * 5 none, 6 to 8 dark, medium and light grey. Weights: -1 hairline, 0 narrow, 1 medium, 2 wide.
 */
public class PlotAreaRecord implements Cloneable {
    public static final short STYLE_NONE = 5;

    public int color;
    public short style;
    public short weight;
    public boolean auto = true;

    /** A theme colour that stands instead of the palette colour when the drawer has a cluster. */
    public MSOColor schemeColor;

    public PlotAreaRecord() {
    }

    public PlotAreaRecord(boolean auto) {
        this.auto = auto;
    }

    /**
     * This constructor leaves auto true, so a line built with STYLE_NONE is automatic yet not
     * visible.
     */
    public PlotAreaRecord(short style) {
        this.style = style;
    }

    /**
     * Back to the automatic line.
     */
    public void reset() {
        // Clears every field back to its starting value, the theme colour included, so
        // hasSchemeColor returns false afterwards.
        color = 0;
        style = 0;
        weight = 0;
        auto = true;
        schemeColor = null;
    }

    public boolean isVisible() {
        // Only style 5 hides the line; the auto flag and the weight do not affect the result.
        return style != STYLE_NONE;
    }

    public boolean hasSchemeColor() {
        return schemeColor != null;
    }

    public int getSchemeColor(Cluster cluster) {
        // Call this only after hasSchemeColor returns true, because a null schemeColor throws
        // NullPointerException here; the result is the resolved colour's getRGB value.
        return schemeColor.resolveAwtColor(cluster, 255).getRGB();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
