/*
 * Writes a v:polyline's points attribute from the outline of an AutoShape's path, laid out in the
 * shape's bounds in its container. Shapes that are not AutoShapes, and bounds that are not
 * RectConvertible, give null.
 */
package com.tf.drawing.vml.model;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.vml.parser.VmlTags;

import java.awt.geom.PathIterator;

/**
 * The super class for polyline elements (v:polyline): the points, in points, of the shape's
 * outline in its rectangle.
 */
public abstract class PolyLine extends ShapeBase {

    public PolyLine(IShape shape) {
        super(shape);
        this.tag = VmlTags.TAG_POLYLINE;
    }

    @Override
    public Area getArea() {
        return null;
    }

    @Override
    protected String getAttribute() {
        if (!(shape instanceof AutoShape) || !(shape.getBounds() instanceof RectConvertible)) {
            return null;
        }
        Rectangle r = ((RectConvertible) shape.getBounds()).getBoundsInContainer(shape);
        GeneralPath path = ((AutoShape) shape).getPath().getOutlinePath(shape, r);
        StringBuilder buf = new StringBuilder();
        float[] c = new float[6];
        // A flatness of 1 replaces curves with straight segments no more than 1 unit from them, so
        // each remaining segment is a move or a line whose end point is c[0], c[1].
        for (PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
            if (it.currentSegment(c) != PathIterator.SEG_CLOSE) {
                if (buf.length() > 0) {
                    buf.append(' ');
                }
                // Points are separated by spaces, each written "x,y" in points, so (1440, 720) is
                // "72pt,36pt".
                buf.append(Line.points(c[0])).append(',').append(Line.points(c[1]));
            }
        }
        return " points=\"" + buf + "\"";
    }
}
