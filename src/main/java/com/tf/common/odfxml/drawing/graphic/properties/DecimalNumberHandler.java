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
            // A dot is kept, so "1.5cm" gives "1.5", and Integer.parseInt then throws
            // NumberFormatException. A value with no digits gives "", which throws as well.
            if (Character.isDigit(code) || code == '.') {
                val += code;
            }
        }
        frame.setOffset(Integer.parseInt(val));

        return frame;
    }
}
