/*
 * Stores the value's index, 0 to 6, in wrapOptionValues as the shape's wrap mode. Unlike the other
 * table-based handlers here, a value that matches no entry still sets a mode instead of keeping
 * the earlier one.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class WrapModeHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    // Entries are tested in table order and the first exact match wins, so a value found at index
    // 4 stores 4.
    if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.wrapOptionValues[0])) {
      shape.setWrapMode(0);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.wrapOptionValues[1])) {
      shape.setWrapMode(1);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.wrapOptionValues[2])) {
      shape.setWrapMode(2);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.wrapOptionValues[3])) {
      shape.setWrapMode(3);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.wrapOptionValues[4])) {
      shape.setWrapMode(4);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.wrapOptionValues[5])) {
      shape.setWrapMode(5);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.wrapOptionValues[6])) {
      shape.setWrapMode(6);
    } else {
      // unknown values fall back to the first mode
      shape.setWrapMode(0);
    }

    return shape;
  }
}
