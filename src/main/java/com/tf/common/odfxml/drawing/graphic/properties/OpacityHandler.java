/*
 * Updates the ImageFill in a frame's crop property: opacity is reduced to its number and rounded,
 * and opacity-name is stored as the source text.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.ImageFill;

/**
 * opacity, opacity-name
 * 
 */
public final class OpacityHandler extends PropertyHandler {
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        // A copy of the existing fill, or a new one, is changed and written back, so the other
        // field set by an earlier call is kept.
        ImageFill crop = frame.getCrop() == null ? new ImageFill() : frame
                .getCrop().copy();

        if (styleName.equals("opacity")) {
            String val = "";
            for (int i = 0; i < styleValue.length(); i++) {
                char code = styleValue.charAt(i);
                // A dot is kept, so "50.5%" gives "50.5", which is parsed as a decimal and
                // rounded; whole numbers such as "50%" give 50.
                if (Character.isDigit(code) || code == '.') {
                    val += code;
                }
            }
            crop.opacity = (int) Math.round(Double.parseDouble(val));
        } else if (styleName.equals("opacity-name")) {
            crop.source = styleValue;
        }
        frame.setCrop(crop);
        return frame;
    }
}
