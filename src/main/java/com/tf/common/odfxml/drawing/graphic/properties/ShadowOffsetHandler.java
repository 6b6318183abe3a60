package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

/**
 * Takes the digits of the value, so "3mm" stores 3. The unit and sign are dropped.
 */
public final class ShadowOffsetHandler extends PropertyHandler {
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

    // An empty digit string makes Double.parseDouble throw NumberFormatException.
    shape.setShadowOffset((int) Double.parseDouble(v));

    return shape;
  }
}
