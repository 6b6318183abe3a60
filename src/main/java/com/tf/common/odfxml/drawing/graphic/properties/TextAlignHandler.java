/*
 * Maps the value to its position, 0 to 3, in textAlignValues and stores it with setTextAlign; an
 * unmatched value, compared case-sensitively, leaves the alignment unchanged, and qName is not
 * read.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class TextAlignHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.textAlignValues[0])) {
      shape.setTextAlign(0);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.textAlignValues[1])) {
      shape.setTextAlign(1);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.textAlignValues[2])) {
      shape.setTextAlign(2);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.textAlignValues[3])) {
      shape.setTextAlign(3);
    }

    return shape;
  }
}
