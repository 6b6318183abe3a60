/*
 * Sets one axis of the shape's line-spacing point from a length: the value goes through
 * LengthParser.parseLength, the vertical attribute lands in y and the horizontal one in x, and the
 * other axis keeps what an earlier call stored.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.IntPoint;
import com.tf.common.odfxml.drawing.util.LengthParser;

public final class LineSpacingHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    IntPoint point;
    if (shape.getLineSpacing() == null) {
      point = new IntPoint();
    } else {
      point = shape.getLineSpacing().copy();
    }

    final int val = LengthParser.parseLength(value);
    if (qName.equals("end-line-spacing-vertical")) {
      point.y = val;
    } else if (qName.equals("end-line-spacing-horizontal")) {
      point.x = val;
    }

    shape.setLineSpacing(point);

    return shape;
  }
}
