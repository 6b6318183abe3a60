/*
 * Parses a position offset attribute as a plain decimal integer and wraps it in an
 * OdfDrawingMLSTPositionOffset; parseValue sends the tag handler's value parsing to the static
 * parseOffset.
 */
package com.tf.common.odfxml.drawing.im.stub;

import com.tf.common.odfxml.drawing.im.model.OdfDrawingMLSTPositionOffset;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

public final class OdfPositionOffsetHandler extends DrawingMLTagHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object parseValue(String inClass) {
        return parseOffset(inClass);
    }

    /**
     * import position offset
     * 
     * @param str
     *            data
     */
    public static OdfDrawingMLSTPositionOffset parseOffset(String str) {
    	OdfDrawingMLSTPositionOffset off = new OdfDrawingMLSTPositionOffset();
        // Integer.parseInt accepts only an optional sign and digits, so text such as "12.5", or a
        // null string, throws NumberFormatException instead of giving a value.
        off.value = Integer.parseInt(str);
        return off;
    }
}
