/*
 * Sets the shape's enabled flag with Boolean.parseBoolean, so only "true", in any letter case,
 * gives true.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class EnabledFlagHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    shape.setEnabledFlag(Boolean.parseBoolean(value));

    return shape;
  }
}
