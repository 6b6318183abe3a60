/*
 * Stores Boolean.parseBoolean of the value with setVisibility, so anything but "true", in any
 * case, makes it false.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class VisibilityHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    shape.setVisibility(Boolean.parseBoolean(value));

    return shape;
  }
}
