package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.model.struct.MediaInfo;
import com.tf.common.odfxml.drawing.util.LengthParser;

/**
 * Collects stroke attributes into a MediaInfo on the connector, keeping fields from earlier calls.
 */
public final class StrokeHandler extends PropertyHandler {
  @Override
  public final ConnectorProperties applyToShape(ConnectorProperties connector, String qName, String value) {
    // The fields are reused: name holds the name, uri the display name, type the style code, title
    // the colour, width the distance and height the rotation.
    MediaInfo info;
    if (connector.getStroke() == null) {
      info = new MediaInfo();
    } else {
      info = connector.getStroke().copy();
    }

    if (qName.equals("name")) {
      info.name = value;
    } else if (qName.equals("display-name")) {
      info.uri = value;
    } else if (qName.equals("style")) {
      // The checks run in the order index 1, then 0, then 2, but each code still equals its table
      // index.
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.lineTypeValues[1])) {
        info.type = 1;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.lineTypeValues[0])) {
        info.type = 0;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.lineTypeValues[2])) {
        info.type = 2;
      }
    } else if (qName.equals("color")) {
      info.title = value;
    } else if (qName.equals("distance")) {
      // The distance goes through LengthParser, while the rotation keeps only its digits.
      info.width = LengthParser.parseLength(value);
    } else if (qName.equals("rotation")) {
      String v = "";

      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);

        if (Character.isDigit(c) || c == '.') {
          v += c;
        }
      }

      // A rotation such as "45.5" makes Integer.parseInt throw NumberFormatException.
      info.height = Integer.parseInt(v);
    }

    connector.setStroke(info);

    return connector;
  }
}
