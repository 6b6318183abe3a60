/*
 * Handles two attributes of the shape's vertical placement. For vertical-pos the value's index in
 * verticalPosValues, 0 to 4, goes to setVerticalPos, and for vertical-rel its index in
 * verticalRelValues, 0 to 9, goes to setVerticalRel. Each branch looks only at its own table, and
 * a value found in neither leaves the shape unchanged.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class VerticalPositionHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    // Any other qName returns the shape untouched; unlike the record-based handlers, nothing here
    // is copied or rebuilt.
    if (qName.equals("vertical-pos")) {
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalPosValues[0])) {
        shape.setVerticalPos(0);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalPosValues[1])) {
        shape.setVerticalPos(1);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalPosValues[2])) {
        shape.setVerticalPos(2);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalPosValues[3])) {
        shape.setVerticalPos(3);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalPosValues[4])) {
        shape.setVerticalPos(4);
      }
    } else if (qName.equals("vertical-rel")) {
      // Matching is by exact equals, so the value must appear in the table with the same case; the
      // third entry, for example, stores 2.
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[0])) {
        shape.setVerticalRel(0);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[1])) {
        shape.setVerticalRel(1);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[2])) {
        shape.setVerticalRel(2);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[3])) {
        shape.setVerticalRel(3);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[4])) {
        shape.setVerticalRel(4);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[5])) {
        shape.setVerticalRel(5);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[6])) {
        shape.setVerticalRel(6);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[7])) {
        shape.setVerticalRel(7);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[8])) {
        shape.setVerticalRel(8);
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.verticalRelValues[9])) {
        shape.setVerticalRel(9);
      }
    }

    // The same object that was passed in is returned, with at most one setter applied.
    return shape;
  }
}
