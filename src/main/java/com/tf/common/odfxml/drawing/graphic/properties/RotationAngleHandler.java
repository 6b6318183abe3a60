/*
 * Strips the value down to digits and dots and stores the result as the rotation angle through
 * Integer.parseInt.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class RotationAngleHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    String v = "";

    // keep only digits and dots
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);

      if (Character.isDigit(c) || c == '.') {
        v += c;
      }
    }

    // A dot kept from "12.5", or a value with no digits, makes Integer.parseInt throw
    // NumberFormatException.
    shape.setRotationAngle(Integer.parseInt(v));

    return shape;
  }
}
