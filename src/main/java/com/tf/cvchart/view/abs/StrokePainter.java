/*
 * Subclasses implement the two stroke methods for a concrete target, and the shared widthOf turns
 * a weight and scale into a pen width.
 */
package com.tf.cvchart.view.abs;

import java.awt.Shape;

/**
 * Strokes outlines and lines onto the drawer's target with a chart line format's style
 * (0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot, 5 none, 6 to 8 greys) and weight
 * (-1 hairline, 0 narrow, 1 medium, 2 wide).
 */
public abstract class StrokePainter {
    /**
     * Public and untyped, so each subclass decides what it draws on and how it casts it.
     */
    public Object target;

    /**
     * The pen width in pixels at the given scale; a hairline is one pixel at any scale.
     */
    protected static float widthOf(short weight, float scale) {
        if (weight < 0)
            return 1;
        // For example, weight 1 at scale 2 gives (1.5 + 1) * 2 = 5 pixels; weight 0 at scale 0.5
        // gives 0.5, raised to the one-pixel minimum.
        float w = (weight * 1.5f + 1) * scale;
        return w < 1 ? 1 : w;
    }

    public abstract void strokeShape(Shape s, short style, short weight, int color, float scale);

    public abstract void strokeLine(double x1, double y1, double x2, double y2, short style,
        short weight, int color, float scale);
}
