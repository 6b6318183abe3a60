package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class DecimalLengthHandler extends PropertyHandler {
    /**
     * Stores the filtered number with setBlur.
     */
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        // keep only digits and decimal points
        String val = "";
        for (int i = 0; i < styleValue.length(); i++) {
            char code = styleValue.charAt(i);
            // A dot is kept, so "0.2in" gives "0.2", which is parsed as a decimal and rounded. A
            // value with no digits also throws.
            if (Character.isDigit(code) || code == '.') {
                val += code;
            }
        }
        frame.setBlur(Math.round(Float.parseFloat(val)));

        return frame;
    }
}
