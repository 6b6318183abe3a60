package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.model.struct.MarkerDefinition;

/**
 * name, display-name, viewBox, d
 * 
 */
public final class PathShapeHandler extends PropertyHandler {
    /**
     * Only the shape overload is overridden, so applyToFrame for this handler returns the frame
     * unchanged.
     */
    @Override
    public final ConnectorProperties applyToShape(ConnectorProperties shape, String styleName,
            String styleValue) {
        MarkerDefinition meta = shape.getMarkerDefinition() == null ? new MarkerDefinition()
                : shape.getMarkerDefinition().copy();
        // The name, display name, viewBox and path data are stored unparsed in href, title, target
        // and role.
        if (styleName.equals("name")) {
            meta.href = styleValue;
        } else if (styleName.equals("display-name")) {
            meta.title = styleValue;
        } else if (styleName.equals("viewBox")) {
            meta.target = styleValue;
        } else if (styleName.equals("d")) {
            meta.role = styleValue;
        }
        shape.setMarkerDefinition(meta);
        return shape;
    }
}
