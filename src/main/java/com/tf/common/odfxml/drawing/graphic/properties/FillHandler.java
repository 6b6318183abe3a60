/*
 * Folds one fill attribute into the shape's fill record, building a fresh TextStyle the first time
 * and editing a copy afterwards, then storing it back with setFill. The fill kind and the repeat
 * value become codes given by their index in the OdfAttributeValues tables, while the colour and
 * the three style names are kept as text.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.TextStyle;

public final class FillHandler extends PropertyHandler {
  @Override
  public final ShapeProperties applyToFrame(ShapeProperties shape, String qName,
      String value) {
    // type holds the fill kind, color the colour, gradientName, hatchName and imageName the
    // style names, bold the hatch-solid flag and columnCount the repeat code.
    TextStyle style;
    // Starting from copy() of the stored record lets a run of calls, one per attribute, each add
    // its own field while the fields set by earlier calls stay in place.
    if (shape.getFill() == null) {
      style = new TextStyle();
    } else {
      style = shape.getFill().copy();
    }

    // A fill value that matches no table entry, compared case-sensitively, leaves type as it was;
    // an unknown qName still stores the record back unchanged.
    if (qName.equals("fill")) {
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.fillStyleValues[0])) {
        style.type = 0;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.fillStyleValues[1])) {
        style.type = 1;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.fillStyleValues[2])) {
        style.type = 2;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.fillStyleValues[3])) {
        style.type = 3;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.fillStyleValues[4])) {
        style.type = 4;
      }
    } else if (qName.equals("fill-color")) {
      style.color = value;
    } else if (qName.equals("fill-gradient-name")) {
      style.gradientName = value;
    } else if (qName.equals("fill-hatch-name")) {
      style.hatchName = value;
    } else if (qName.equals("fill-hatch-solid")) {
      style.bold = Boolean.parseBoolean(value);
    } else if (qName.equals("fill-image-name")) {
      style.imageName = value;
    } else if (qName.equals("repeat")) {
      // A repeat value such as the third tileModeValues entry stores 2; any other value keeps the
      // earlier code.
      if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.tileModeValues[0])) {
        style.columnCount = 0;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.tileModeValues[1])) {
        style.columnCount = 1;
      } else if (value.equals(com.tf.common.odfxml.drawing.constant.OdfAttributeValues.tileModeValues[2])) {
        style.columnCount = 2;
      }
    }

    shape.setFill(style);

    return shape;
  }
}
