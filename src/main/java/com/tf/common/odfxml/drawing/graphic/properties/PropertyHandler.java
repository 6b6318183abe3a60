package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

/**
 * The base handler returns its argument unchanged from both methods. Subclasses override only the
 * overload for the kind of object they handle.
 */
public class PropertyHandler {
    /**
     * a value can be applied to an existing graphic frame
     * 
     * @param frame graphic frame
     * @param styleName style name
     * @param styleValue style value
     * @return graphic frame
     */
    public ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        // Returning the same frame lets callers chain handlers on one object.
        return frame;
    }

    /**
     * a value can be applied to an existing shape
     * 
     * @param shape shape object
     * @param styleName style name
     * @param styleValue style value
     * @return shape object
     */
    public ConnectorProperties applyToShape(ConnectorProperties shape, String styleName,
            String styleValue) {
        return shape;
    }
}
