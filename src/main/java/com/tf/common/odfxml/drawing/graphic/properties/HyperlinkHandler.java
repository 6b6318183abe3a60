/*
 * Collects link attributes into a TextRange that the connector holds in its fill-image slot,
 * creating one on first use and editing a copy on later calls before storing it back with
 * setFillImage. The name and href are kept as given, while show and actuate become indexes into
 * their value tables.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.model.struct.TextRange;

public final class HyperlinkHandler extends PropertyHandler {
  @Override
  public final ConnectorProperties applyToShape(ConnectorProperties connector, String qName, String value) {
    TextRange range;
    if (connector.getFillImage() == null) {
      range = new TextRange();
    } else {
      range = connector.getFillImage().copy();
    }

    if (qName.equals("name")) {
      range.name = value;
    } else if (qName.equals("href")) {
      range.href = value;
    } else if (qName.equals("type")) {
      // Any type value, whatever its text, stores code 0.
      range.type = 0;
    } else if (qName.equals("show")) {
      // Show codes 0 to 3 go into show, and actuate codes 0 or 1 go into actuate. Both are indexes
      // into their tables, and an unmatched value keeps the earlier code.
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.linkShowValues[0])) {
        range.show = 0;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.linkShowValues[1])) {
        range.show = 1;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.linkShowValues[2])) {
        range.show = 2;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.linkShowValues[3])) {
        range.show = 3;
      }
    } else if (qName.equals("actuate")) {
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.actuateValues[0])) {
        range.actuate = 0;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.actuateValues[1])) {
        range.actuate = 1;
      }
    }

    // The record is stored back even when qName matches none of the branches.
    connector.setFillImage(range);

    return connector;
  }
}
