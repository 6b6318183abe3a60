/*
 * Stores the value's index, 0 or 1, in wrapModes through setSimpleMode; values outside the table
 * make no change, and qName is not read.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class SimpleModeHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.wrapModes[0])) {
      shape.setSimpleMode(0);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.wrapModes[1])) {
      shape.setSimpleMode(1);
    }

    return shape;
  }
}
