/*
 * Fills the connector's hatch record, a MediaInfo, one attribute per call: it starts from a new
 * record or a copy of the stored one, sets the field named by qName and stores it back with
 * setHatch. Distance goes through LengthParser.parseLength, rotation is reduced to a whole number,
 * and style becomes a line-type index.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.model.struct.MediaInfo;
import com.tf.common.odfxml.drawing.util.LengthParser;

public final class StrokeHandler extends PropertyHandler {
  @Override
  public final ConnectorProperties applyToShape(ConnectorProperties connector, String qName, String value) {
    // style holds the style code; the other fields are named after their attributes.
    MediaInfo info;
    if (connector.getHatch() == null) {
      info = new MediaInfo();
    } else {
      info = connector.getHatch().copy();
    }

    if (qName.equals("name")) {
      info.name = value;
    } else if (qName.equals("display-name")) {
      info.displayName = value;
    } else if (qName.equals("style")) {
      // The table is checked as entry 1, then 0, then 2; each value still gets its own index, and
      // an unmatched one keeps the earlier style.
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.lineTypeValues[1])) {
        info.style = 1;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.lineTypeValues[0])) {
        info.style = 0;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.lineTypeValues[2])) {
        info.style = 2;
      }
    } else if (qName.equals("color")) {
      info.color = value;
    } else if (qName.equals("distance")) {
      info.distance = LengthParser.parseLength(value);
    } else if (qName.equals("rotation")) {
      // Only digits and dots survive, so "300" gives 300, and a value with no digits throws before
      // setHatch runs.
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      // A rotation such as "45.5" is cut to 45.
      info.rotation = (int) Double.parseDouble(v);
    }

    connector.setHatch(info);

    return connector;
  }
}
