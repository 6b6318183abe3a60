/*
 * Stores on a frame, through setHue, the index of the style value in
 * OdfAttributeValues.orientationValues; the style name is ignored.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

/**
 * Maps the value to its index in the layout type list.
 */
public final class LayoutTypeHandler extends PropertyHandler {
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        // Entries 0 to 4 are tested in order, so a value equal to orientationValues[3] gives
        // setHue(3). An unmatched value leaves the hue unchanged.
        if (styleValue.equals(OdfAttributeValues.orientationValues[0])) {
            frame.setHue(0);
        } else if (styleValue.equals(OdfAttributeValues.orientationValues[1])) {
            frame.setHue(1);
        } else if (styleValue.equals(OdfAttributeValues.orientationValues[2])) {
            frame.setHue(2);
        } else if (styleValue.equals(OdfAttributeValues.orientationValues[3])) {
            frame.setHue(3);
        } else if (styleValue.equals(OdfAttributeValues.orientationValues[4])) {
            frame.setHue(4);
        }
        return frame;
    }
}
