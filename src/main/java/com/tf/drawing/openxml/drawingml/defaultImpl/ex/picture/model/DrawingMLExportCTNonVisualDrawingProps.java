/*
 * Exposes a shape's ID and name as DrawingML non-visual drawing properties; the shape field must
 * be set before getId or getName, while description and hidden are constant.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

/**
 * @see DrawingMLCTNonVisualDrawingProps
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTNonVisualDrawingProps extends DrawingMLCTNonVisualDrawingProps {

    // Shape
    public DefaultShape shape = null;

    protected PictureParts context = null;

    public DrawingMLExportCTNonVisualDrawingProps(PictureParts context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTDrawingElementId getId() {
        DrawingMLSTDrawingElementId id = new DrawingMLSTDrawingElementId();
        // The shape ID is narrowed with an int cast before being wrapped in the element-id type.
        id.value = (int) shape.getShapeID();
        return id;
    }

    @Override
    public final String getName() {
        return shape.getName();
    }

    @Override
    public final String getDescription() {
        // Description is never exported and is always null.
        return null;
    }

    @Override
    public final Boolean getHidden() {
        // Always reports the shape as visible, whatever the shape's own state.
        return false;
    }
}
