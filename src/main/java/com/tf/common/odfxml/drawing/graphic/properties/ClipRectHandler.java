package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.ShapeDecoration;

/**
 * Parses a clip value such as "rect(1mm 2mm 3mm 4mm)" into a new ShapeDecoration.
 */
public final class ClipRectHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName, String value) {
    int count = -1;

    ShapeDecoration clip = new ShapeDecoration();
    String top = "";
    String right = "";
    String bottom = "";
    String left = "";
    String keyword = "";

    // Values without "rect" leave the shape's clip unchanged.
    if (value.indexOf("rect") >= 0) {
      // split on spaces and parentheses into up to five tokens
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        // Each separator advances the token. The "rect" prefix sits before token 0 and is skipped,
        // and the "(" moves the count to 0. The four lengths then fall into top, right, bottom and
        // left in that order.
        if (c == ' ' || c == '(' || c == ')') {
          count++;
        } else {
          if (count == 0) {
            top += c;
          } else if (count == 1) {
            right += c;
          } else if (count == 2) {
            bottom += c;
          } else if (count == 3) {
            left += c;
          } else if(count == 4) {
            keyword += c;
          }
        }
      }

      if (top.length() > 0) {
        clip.top = top;
      }

      if (right.length() > 0) {
        clip.right = right;
      }

      if (bottom.length() > 0) {
        clip.bottom = bottom;
      }

      if (left.length() > 0) {
        clip.left = left;
      }

      if (keyword.length() > 0) {
        clip.keyword = keyword;
      }
      
      shape.setDecoration(clip);
    }

    return shape;
  }
}
