/*
 * Turns the value into its index, 0 or 1, in outlineModeValues and stores it with setRunMode; any
 * other value leaves the run mode as it was, and qName plays no part.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class RunModeHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.outlineModeValues[0])) {
      shape.setRunMode(0);
    } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.outlineModeValues[1])) {
      shape.setRunMode(1);
    }

    return shape;
  }
}
