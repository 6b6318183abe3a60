package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.NamedFlag;

/**
 * Builds a new border from a value such as "0.5pt solid #000000". Earlier border data is always
 * replaced.
 */
public final class BorderHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    int count = 0;

    NamedFlag flag = new NamedFlag();
    String width = "";
    String name = "";
    String style = "";

    // The literal "none" sets only the none field. The width, style and colour fields stay at
    // their defaults.
    if (value.equals("none")) {
      flag.none = true;
    } else {
      // split on spaces and parentheses into up to three tokens
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        // Each separator moves on to the next token, so two spaces in a row skip a token. Text
        // after the third token is dropped.
        if (c == ' ' || c == '(' || c == ')') {
          count++;
        } else {
          if (count == 0) {
            width += c;
          } else if (count == 1) {
            name += c;
          } else if (count == 2) {
            style += c;
          }
        }
      }

      // Empty tokens are not assigned, so those fields keep their NamedFlag defaults.
      if (width.length() > 0) {
        flag.width = width;
      }

      if (name.length() > 0) {
        flag.style = name;
      }

      if (style.length() > 0) {
        flag.color = style;
      }
    }

    shape.setLineFormat(flag);

    return shape;
  }
}
