package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class DecimalNumberHandler extends PropertyHandler {
    /**
     * Stores the filtered number with setOffset.
     */
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        // keep only digits and decimal points
        String val = "";
        for (int i = 0; i < styleValue.length(); i++) {
            char code = styleValue.charAt(i);
            // A dot is kept, so "1.5cm" gives "1.5", which is parsed as a decimal and
            // truncated. A value with no digits gives "", which throws NumberFormatException.
            if (Character.isDigit(code) || code == '.') {
                val += code;
            }
        }
        frame.setOffset((int) Double.parseDouble(val));

        return frame;
    }
}
