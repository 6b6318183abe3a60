/*
 * Sets the x or y of the shape's point from a length parsed by LengthParser.parseLength, starting
 * from a copy of the stored point so the other coordinate survives.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.Position2;
import com.tf.common.odfxml.drawing.util.LengthParser;

public final class PointHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    Position2 point;
    if (shape.getPoint() == null) {
      point = new Position2();
    } else {
      point = shape.getPoint().copy();
    }

    // The value is parsed before qName is checked, and any other qName still stores the copied
    // point unchanged.
    final int val = LengthParser.parseLength(value);
    if (qName.equals("x")) {
      point.x = val;
    } else if (qName.equals("y")) {
      point.y = val;
    }

    shape.setPoint(point);

    return shape;
  }
}
