/*
 * Carries optional drawing settings for an AutoShape and applies them after the inherited
 * picture-shape settings. It also exposes shapeSettings as RectangularBounds when it is one.
 */
package com.tf.common.odfxml.drawing.im.context;

import java.awt.Point;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ExtraFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.PositionFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;

public final class ShapeContext extends PictureShapeContext {
    public ExtraFormat extraFormat = null;
    public PositionFormat positionFormat = null;
    public ShapeStyleContext clientData = null;
    /** the wrap polygon's vertices */
    public Point[] points = null;

    @Override
    public final AutoShape applyToShape(AutoShape autoShape) {
        // The parent runs first, so each non-null field here replaces what the parent set; null
        // fields leave the shape as the parent left it.
        super.applyToShape(autoShape);

        if (extraFormat != null) {
            autoShape.setExtraFormat(extraFormat);
        }
        if (positionFormat != null) {
            autoShape.setPositionFormat(positionFormat);
        }
        if (points != null) {
            autoShape.setOwnObjectProperty(IShape.WRAP_POLYGON_VERTICES, points);
        }
        if (clientData != null) {
            autoShape.setClientData(clientData);
        }

        return autoShape;
    }
    
    public final RectangularBounds asRectangularBounds() {
        // Returns null rather than throwing when shapeSettings is another type or null.
        if (shapeSettings instanceof RectangularBounds) {
            return (RectangularBounds)shapeSettings;
        } else {
            return null;
        }
    }
}
