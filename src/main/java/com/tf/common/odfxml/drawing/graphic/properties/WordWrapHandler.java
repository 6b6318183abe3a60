/*
 * Sets word wrap from Boolean.parseBoolean of the value: "TRUE" gives true and "yes" gives false.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class WordWrapHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    shape.setWordWrap(Boolean.parseBoolean(value));

    return shape;
  }
}
