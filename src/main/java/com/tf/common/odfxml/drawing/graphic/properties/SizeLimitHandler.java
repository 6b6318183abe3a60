package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.SizeLimits;
import com.tf.common.odfxml.drawing.util.LengthParser;

/**
 * min-width, min-height, max-height, max-width
 */
public final class SizeLimitHandler extends PropertyHandler {
    /**
     * The max and min values are stored in the x, y, width and height fields in the order the
     * branches list them. Unknown names still write back an unchanged copy.
     */
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        SizeLimits size = frame.getFrame() == null ? new SizeLimits() : frame.getFrame()
                .copy();
        // Parsed before the name checks, so any parse failure happens for every styleName.
        int length = LengthParser.parseLength(styleValue);

        if (styleName.equals("max-height")) {
            size.x = length;
        } else if (styleName.equals("max-width")) {
            size.y = length;
        } else if (styleName.equals("min-height")) {
            size.width = length;
        } else if (styleName.equals("min-width")) {
            size.height = length;
        }

        frame.setFrame(size);
        return frame;
    }
}
