/*
 * Stores Boolean.parseBoolean of the value as the shadow flag, so only "true", ignoring case, sets
 * it.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class ShadowFlagHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    shape.setShadowFlag(Boolean.parseBoolean(value));

    return shape;
  }
}
