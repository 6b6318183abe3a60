/*
 * Turns a shape's placement into a DrawingML 2-D transform. getOff and getExt each call getRect,
 * which subclasses may override to supply other bounds, and build an offset point and a size from
 * it. getRot, getFlipH and getFlipV read the shape itself. setShape has to run before any getter,
 * because each of them, and the default getRect, dereferences shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * @see DrawingMLCTTransform2D
 * The shape's bounds in its container (twips) written in EMU, with its rotation and flips.
 */
public class DrawingMLExportCTTransform2D extends DrawingMLCTTransform2D {

    /** EMU in a twip */
    private static final int EMU_PER_TWIP = 635;

    protected IShape shape = null;

    protected PictureParts context = null;

    public DrawingMLExportCTTransform2D(PictureParts context) {
        this.context = context;
    }

    public final void setShape(IShape shape) {
        this.shape = shape;
    }

    /** the shape's bounds in its container, in EMU */
    protected Rectangle getRect() {
        // Bounds in twips are scaled by 635 to EMU; for example, a shape at x=10 twips gets x=6350
        // EMU.
        Rectangle rect = ((RectConvertible) shape.getBounds()).getBoundsInContainer(shape);
        return new Rectangle(rect.x * EMU_PER_TWIP, rect.y * EMU_PER_TWIP, rect.width * EMU_PER_TWIP, rect.height * EMU_PER_TWIP);
    }

    @Override
    public final DrawingMLCTPoint2D getOff() {
        Rectangle rect = getRect();
        // The offset object comes from the context's properties factory, while the size below is
        // built directly.
        DrawingMLExportCTPoint2D off = context.properties.createCTPoint2D(context);
        off.setPoint(new Point(rect.x, rect.y));
        return off;
    }

    @Override
    public final DrawingMLCTPositiveSize2D getExt() {
        Rectangle rect = getRect();
        DrawingMLExportCTPositiveSize2D ext = new DrawingMLExportCTPositiveSize2D(context);
        ext.size = new Dimension(rect.width, rect.height);
        return ext;
    }

    /** null when the shape is not turned */
    @Override
    public final DrawingMLSTAngle getRot() {
        double rotation = shape.getRotation();
        // Only an exactly zero rotation gives null; any other value, negative ones included, is
        // passed on as degrees.
        if (rotation == 0) {
            return null;
        }
        DrawingMLSTAngle rot = new DrawingMLSTAngle();
        rot.setDegrees(rotation);
        return rot;
    }

    @Override
    public final Boolean getFlipH() {
        // An unflipped shape gives null rather than Boolean.FALSE, and getFlipV follows the same
        // rule.
        return shape.isFlipH() ? Boolean.TRUE : null;
    }

    @Override
    public final Boolean getFlipV() {
        return shape.isFlipV() ? Boolean.TRUE : null;
    }
}
