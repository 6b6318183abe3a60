package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.MarkerStyle;
import com.tf.common.odfxml.drawing.util.LengthParser;

/**
 * marker-start, marker-end, marker-start-width,
 * marker-end-width
 * 
 */
public final class MarkerHandler extends PropertyHandler {
    /**
     * Works on a copy of the existing marker style, or on a new one, and stores it back with
     * setAnchor.
     */
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        MarkerStyle marker = frame.getAnchor() == null ? new MarkerStyle() : frame.getAnchor()
                .copy();

        if (styleName.equals("marker-start")) {
            marker.name = styleValue;
        } else if (styleName.equals("marker-end")) {
            marker.value = styleValue;
        } else if (styleName.equals("marker-start-width")) {
            marker.start = LengthParser.parseLength(styleValue);
        } else if (styleName.equals("marker-end-width")) {
            marker.length = LengthParser.parseLength(styleValue);
        }

        frame.setAnchor(marker);

        return frame;
    }
}
