package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.TextIndex;

/**
 * Updates the background colour text or the transparency number, keeping the other field from
 * earlier calls.
 */
public final class BackgroundHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    TextIndex index;
    if (shape.getBackground() == null) {
      index = new TextIndex();
    } else {
      index = shape.getBackground().copy();
    }

    if (qName.equals("background-color")) {
      index.color = value;
    } else if (qName.equals("background-transparency")) {
      String v = "";
      
      // keep only digits and dots
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        
        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      // A kept dot is parsed as a decimal and cut, so "12.5%" gives 12; no digits throws
      // NumberFormatException.
      index.transparency = (int) Double.parseDouble(v);
    }

    shape.setBackground(index);

    return shape;
  }
}
