/*
 * Writes a v:line's from and to attributes, in points, from the shape's bounds in its container.
 * The start is the top-left corner and the end is the bottom-right; flipH swaps them horizontally
 * and flipV swaps them vertically. PolyLine uses points as well.
 */
package com.tf.drawing.vml.model;

import java.awt.Rectangle;
import java.awt.geom.Area;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.vml.parser.VmlTags;

/**
 * The super class for line elements (v:line): from and to, in points, the corners of the shape's
 * rectangle that its flips join.
 */
public abstract class Line extends ShapeBase {

    public Line(IShape shape) {
        super(shape);
        this.tag = VmlTags.TAG_LINE;
    }

    @Override
    public Area getArea() {
        return null;
    }

    @Override
    protected String getAttribute() {
        if (!(shape.getBounds() instanceof RectConvertible)) {
            return null;
        }
        Rectangle r = ((RectConvertible) shape.getBounds()).getBoundsInContainer(shape);
        double x1 = r.x, y1 = r.y, x2 = r.x + r.width, y2 = r.y + r.height;
        // Bounds at (1440, 720), 1440 wide and 720 high, give from="72pt,36pt" to="144pt,72pt";
        // with flipH they give from="144pt,36pt" to="72pt,72pt".
        if (shape.isFlipH()) {
            double t = x1;
            x1 = x2;
            x2 = t;
        }
        if (shape.isFlipV()) {
            double t = y1;
            y1 = y2;
            y2 = t;
        }
        return " from=\"" + points(x1) + "," + points(y1) + "\" to=\"" + points(x2) + "," + points(y2) + "\"";
    }

    /** Twips as points. */
    static String points(double twips) {
        double pt = twips / 20D;
        // Whole points print without a decimal: 40 twips is "2pt" and 30 twips is "1.5pt".
        return (pt == Math.rint(pt) ? String.valueOf((long) pt) : String.valueOf(pt)) + "pt";
    }
}
