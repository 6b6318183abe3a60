/*
 * Builds up a connector's gradient record one attribute at a time. Each call takes a fresh
 * TableCellStyle or a copy of the stored one, changes the single field named by qName and stores
 * it back with setGradient. Names and colours are kept as text, and the style word becomes its
 * index in gradientStyleValues. The centre, intensities, angle and border are reduced to whole
 * numbers by dropping every character but digits and dots.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.model.struct.TableCellStyle;

public final class GradientHandler extends PropertyHandler {
  @Override
  public final ConnectorProperties applyToShape(ConnectorProperties connector, String qName, String value) {
    // style holds the style code, cx and cy the centre, startColor and endColor the colours.
    TableCellStyle style;
    // startIntensity and endIntensity hold the intensities in percent.
    if (connector.getGradient() == null) {
      style = new TableCellStyle();
    } else {
      style = connector.getGradient().copy();
    }
    
    if (qName.equals("name")) {
      style.name = value;
    } else if (qName.equals("display-name")) {
      style.displayName = value;
    } else if (qName.equals("style")) {
      // Only an exact, case-sensitive match sets a code from 0 to 5; any other word keeps the
      // earlier style.
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[0])) {
        style.style = 0;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[1])) {
        style.style = 1;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[2])) {
        style.style = 2;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[3])) {
        style.style = 3;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[4])) {
        style.style = 4;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.gradientStyleValues[5])) {
        style.style = 5;
      }
    } else if (qName.equals("cx")) {
      // Every character other than a digit or dot is dropped, a minus sign included, so "-20%"
      // becomes 20 and "50%" becomes 50.
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      // A value with a decimal point is cut to its whole part; one with no digits throws
      // NumberFormatException.
      style.cx = (int) Double.parseDouble(v);
    } else if (qName.equals("cy")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      // Same filtering as cx, so "37.5%" stores 37.
      style.cy = (int) Double.parseDouble(v);
    } else if (qName.equals("start-color")) {
      style.startColor = value;
    } else if (qName.equals("end-color")) {
      style.endColor = value;
    } else if (qName.equals("start-intensity")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      // An intensity of "80%" stores 80.
      style.startIntensity = (int) Double.parseDouble(v);
    } else if (qName.equals("end-intensity")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      style.endIntensity = (int) Double.parseDouble(v);
    } else if (qName.equals("angle")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      // Unit text goes with the other dropped characters, so "45deg" stores 45 and "300" stores
      // 300.
      style.angle = (int) Double.parseDouble(v);
    } else if (qName.equals("border")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      // A border of "10%" stores 10; a value with no digits throws before setGradient runs, so the
      // connector keeps its earlier record.
      style.border = (int) Double.parseDouble(v);
    }

    connector.setGradient(style);

    return connector;
  }
}
