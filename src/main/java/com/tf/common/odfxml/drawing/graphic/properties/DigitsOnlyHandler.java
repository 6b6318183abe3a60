/*
 * Sets a frame's left value from a style value: a match with the first no-limit keyword stores 0,
 * and anything else is cut down to its digits and parsed.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

/**
 * The first keyword maps to 0; any other value is reduced to its digits.
 */
public final class DigitsOnlyHandler extends PropertyHandler {
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        if (styleValue.equals(OdfAttributeValues.noLimitValues[0])) {
            frame.setLeft(0);
        } else {
            String val = "";
            for (int i = 0; i < styleValue.length(); i++) {
                char code = styleValue.charAt(i);
                if (Character.isDigit(code)) {
                    val += code;
                }
            }
            // Only digits survive, so "12pt" gives 12. A value with no digits leaves val empty,
            // and Integer.parseInt throws NumberFormatException.
            frame.setLeft(Integer.parseInt(val));
        }
        return frame;
    }
}
