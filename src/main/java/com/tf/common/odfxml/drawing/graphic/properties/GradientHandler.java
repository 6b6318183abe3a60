package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.model.struct.TableCellStyle;

/**
 * Collects gradient attributes into a TableCellStyle on the connector, keeping fields from earlier
 * calls.
 */
public final class GradientHandler extends PropertyHandler {
  @Override
  public final ConnectorProperties applyToShape(ConnectorProperties connector, String qName, String value) {
    // The fields are reused: id holds the name, styleName the display name, columns the style
    // code, rowSpan and colSpan the centre, background and border the start and end colours.
    TableCellStyle style;
    // The numeric fields are reused too: topBorder and bottomBorder hold the start and end
    // intensity, leftBorder the angle and rightBorder the border.
    if (connector.getGradient() == null) {
      style = new TableCellStyle();
    } else {
      style = connector.getGradient().copy();
    }
    
    if (qName.equals("name")) {
      style.id = value;
    } else if (qName.equals("display-name")) {
      style.styleName = value;
    } else if (qName.equals("style")) {
      // Style codes 0 to 5 are indexes into GRADIENT_STYLE_VALUES. An unmatched value keeps the
      // previous style.
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[0])) {
        style.columns = 0;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[1])) {
        style.columns = 1;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[2])) {
        style.columns = 2;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[3])) {
        style.columns = 3;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[4])) {
        style.columns = 4;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[5])) {
        style.columns = 5;
      }
    } else if (qName.equals("cx")) {
      // "50%" gives 50. Each numeric attribute keeps only its digits and dots.
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      // A value with a decimal point or no digits makes Integer.parseInt throw
      // NumberFormatException.
      style.rowSpan = Integer.parseInt(v);
    } else if (qName.equals("cy")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      style.colSpan = Integer.parseInt(v);
    } else if (qName.equals("start-color")) {
      style.background = value;
    } else if (qName.equals("end-color")) {
      style.border = value;
    } else if (qName.equals("start-intensity")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      style.topBorder = Integer.parseInt(v);
    } else if (qName.equals("end-intensity")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      style.bottomBorder = Integer.parseInt(v);
    } else if (qName.equals("angle")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      style.leftBorder = Integer.parseInt(v);
    } else if (qName.equals("border")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      style.rightBorder = Integer.parseInt(v);
    }

    connector.setGradient(style);

    return connector;
  }
}
