/*
 * Parses a margin-* style value with LengthParser and stores it as one side of the Margins held in
 * the frame's hyperlink property.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.Margins;
import com.tf.common.odfxml.drawing.util.LengthParser;

/**
 * margin-left, margin-right, margin-top, margin-bottom
 */
public final class MarginHandler extends PropertyHandler {
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        // Edits a copy, or a new Margins when none is set, and writes it back at the end, so sides
        // set by earlier calls are kept.
        Margins hyperlink = frame.getHyperlink() == null ? new Margins() : frame
                .getHyperlink().copy();
        int length = LengthParser.parseLength(styleValue);

        if (styleName.equals("margin-left")) {
            hyperlink.left = length;
        } else if (styleName.equals("margin-right")) {
            hyperlink.right = length;
        } else if (styleName.equals("margin-top")) {
            hyperlink.top = length;
        } else if (styleName.equals("margin-bottom")) {
            hyperlink.bottom = length;
        }
        frame.setHyperlink(hyperlink);
        return frame;
    }
}
