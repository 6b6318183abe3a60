/*
 * Exposes a shape's lock-aspect-ratio setting as DrawingML picture locking; unlike its siblings,
 * this class takes the shape in its constructor instead of a public field.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;

/**
 * @see DrawingMLCTNonVisualPictureProperties
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTNonVisualPictureProperties extends DrawingMLCTNonVisualPictureProperties {

    // shape
    private AutoShape shape = null;

    protected PictureParts context = null;

    /**
     * The shape must not be null, since getPictureLocking reads it without a check.
     */
    public DrawingMLExportCTNonVisualPictureProperties(PictureParts context, AutoShape shape) {
        this.context = context;
        this.shape = shape;
    }

    @Override
    public final DrawingMLCTPictureLocking getPictureLocking() {
        // Only noChangeAspect is filled in, copied from the shape's aspect-ratio lock; every other
        // locking flag keeps its default.
        DrawingMLCTPictureLocking locking = new DrawingMLCTPictureLocking();
        locking.noChangeAspect = shape.isLockAspectRatio();
        return locking;
    }
}
