/*
 * Maps the value to its index in executionModeValues, 0 to 2, and passes that to setOverflow; a
 * value matching no entry leaves the overflow untouched, and qName is not read.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class OverflowHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.executionModeValues[0])) {
      shape.setOverflow(0);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.executionModeValues[1])) {
      shape.setOverflow(1);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.executionModeValues[2])) {
      shape.setOverflow(2);
    }

    return shape;
  }
}
