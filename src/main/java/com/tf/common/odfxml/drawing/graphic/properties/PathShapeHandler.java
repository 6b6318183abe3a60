/*
 * Fills the LinkInfo held as a connector's marker with the name, display-name, viewBox or d style
 * value. Only applyToShape is overridden, so applyToFrame keeps the base behaviour of returning
 * the frame unchanged.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.model.struct.LinkInfo;

/**
 * name, display-name, viewBox, d
 * 
 */
public final class PathShapeHandler extends PropertyHandler {
    @Override
    public final ConnectorProperties applyToShape(ConnectorProperties shape, String styleName,
            String styleValue) {
        // Edits a copy, or a new LinkInfo, and stores it back, keeping fields set by earlier
        // calls.
        LinkInfo meta = shape.getMarker() == null ? new LinkInfo()
                : shape.getMarker().copy();
        // The name, display name, viewBox and path data are stored unparsed.
        if (styleName.equals("name")) {
            meta.name = styleValue;
        } else if (styleName.equals("display-name")) {
            meta.displayName = styleValue;
        } else if (styleName.equals("viewBox")) {
            meta.viewBox = styleValue;
        } else if (styleName.equals("d")) {
            meta.path = styleValue;
        }
        shape.setMarker(meta);
        return shape;
    }
}
