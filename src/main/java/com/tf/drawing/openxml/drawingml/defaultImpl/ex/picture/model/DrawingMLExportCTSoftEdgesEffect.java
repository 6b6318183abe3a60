/*
 * Writes the soft-edges effect's radius, read as a long from the shape's soft-edges format.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * @see DrawingMLCTSoftEdgesEffect
 */
public class DrawingMLExportCTSoftEdgesEffect extends DrawingMLCTSoftEdgesEffect {

    /**
     * Must be set before getRad, which reads the radius key from it; left null, getRad throws
     * NullPointerException.
     */
    public SoftEdgesFormat softEdgesFormat = null;

    public IShape shape = null;

    protected PictureParts context = null;

    public DrawingMLExportCTSoftEdgesEffect(PictureParts context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getRad() {
        DrawingMLSTPositiveCoordinate rad = new DrawingMLSTPositiveCoordinate();
        // The stored value is passed through with no unit conversion.
        rad.value = softEdgesFormat.getLongProperty(SoftEdgesFormat.radiusKey);
        return rad;
    }
}
