package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.Rect2;
import com.tf.common.odfxml.drawing.util.LengthParser;

/**
 * min-width, min-height, max-height, max-width
 */
public final class SizeLimitHandler extends PropertyHandler {
    /**
     * The max and min values are stored in the field of the same name. Unknown names still write back an unchanged copy.
     */
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        Rect2 size = frame.getFrame() == null ? new Rect2() : frame.getFrame()
                .copy();
        // Parsed before the name checks, so any parse failure happens for every styleName.
        int length = LengthParser.parseLength(styleValue);

        if (styleName.equals("max-height")) {
            size.maxHeight = length;
        } else if (styleName.equals("max-width")) {
            size.maxWidth = length;
        } else if (styleName.equals("min-height")) {
            size.minHeight = length;
        } else if (styleName.equals("min-width")) {
            size.minWidth = length;
        }

        frame.setFrame(size);
        return frame;
    }
}
