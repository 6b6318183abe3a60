package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.NamedRange;
import com.tf.common.odfxml.drawing.util.LengthParser;

/**
 * marker-start, marker-end, marker-start-width,
 * marker-end-width
 * 
 */
public final class MarkerHandler extends PropertyHandler {
    /**
     * Works on a copy of the existing marker style, or on a new one, and stores it back with
     * setMarkers.
     */
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        NamedRange marker = frame.getMarkers() == null ? new NamedRange() : frame.getMarkers()
                .copy();

        if (styleName.equals("marker-start")) {
            marker.startMarkerName = styleValue;
        } else if (styleName.equals("marker-end")) {
            marker.endMarkerName = styleValue;
        } else if (styleName.equals("marker-start-width")) {
            marker.startWidth = LengthParser.parseLength(styleValue);
        } else if (styleName.equals("marker-end-width")) {
            marker.endWidth = LengthParser.parseLength(styleValue);
        }

        frame.setMarkers(marker);

        return frame;
    }
}
