/*
 * Turns the horizontal-pos and horizontal-rel style values into list indexes on a frame. The value
 * is matched against OdfAttributeValues.horizontalPosValues or horizontalRelValues, and its
 * position in that array is stored through setContrast or setSaturation. The frame passed in is
 * changed and then returned, so callers can chain handlers over the same object.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

/**
 * horizontal-pos, horizontal-rel
 * 
 */
public final class HorizontalPositionHandler extends PropertyHandler {
    @Override
    public final ShapeProperties applyToFrame(ShapeProperties frame, String styleName,
            String styleValue) {
        // Names are compared exactly and case-sensitively, and any other name falls through, so
        // the frame is returned untouched.
        if (styleName.equals("horizontal-pos")) {
            // Each branch stores the index of the matching entry, so a value equal to
            // horizontalPosValues[2] gives setContrast(2). Only entries 0 to 6 are checked, and a
            // value that matches none calls no setter, so the earlier contrast is kept.
            if (styleValue.equals(OdfAttributeValues.horizontalPosValues[0])) {
                frame.setContrast(0);
            } else if (styleValue.equals(OdfAttributeValues.horizontalPosValues[1])) {
                frame.setContrast(1);
            } else if (styleValue.equals(OdfAttributeValues.horizontalPosValues[2])) {
                frame.setContrast(2);
            } else if (styleValue.equals(OdfAttributeValues.horizontalPosValues[3])) {
                frame.setContrast(3);
            } else if (styleValue.equals(OdfAttributeValues.horizontalPosValues[4])) {
                frame.setContrast(4);
            } else if (styleValue.equals(OdfAttributeValues.horizontalPosValues[5])) {
                frame.setContrast(5);
            } else if (styleValue.equals(OdfAttributeValues.horizontalPosValues[6])) {
                frame.setContrast(6);
            }
        } else if (styleName.equals("horizontal-rel")) {
            // The same scheme runs over entries 0 to 12 of horizontalRelValues: a match with entry
            // 9 stores 9 through setSaturation, and no match keeps the earlier saturation.
            if (styleValue.equals(OdfAttributeValues.horizontalRelValues[0])) {
                frame.setSaturation(0);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[1])) {
                frame.setSaturation(1);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[2])) {
                frame.setSaturation(2);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[3])) {
                frame.setSaturation(3);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[4])) {
                frame.setSaturation(4);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[5])) {
                frame.setSaturation(5);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[6])) {
                frame.setSaturation(6);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[7])) {
                frame.setSaturation(7);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[8])) {
                frame.setSaturation(8);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[9])) {
                frame.setSaturation(9);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[10])) {
                frame.setSaturation(10);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[11])) {
                frame.setSaturation(11);
            } else if (styleValue.equals(OdfAttributeValues.horizontalRelValues[12])) {
                frame.setSaturation(12);
            }
        }
        return frame;
    }
}
