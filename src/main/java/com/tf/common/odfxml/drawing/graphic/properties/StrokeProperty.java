/*
 * Builds the ShapeOptions held as the shape's stroke from one attribute per call, starting from
 * copy() of the stored stroke or a new one and storing it back with setStroke. Type is an index
 * into lineTypeValues, width a parsed length, opacity a truncated number, and dash and color are
 * raw text.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.ShapeOptions;
import com.tf.common.odfxml.drawing.util.LengthParser;

public final class StrokeProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		ShapeOptions anyStruct = null;

		if (anyShape.getStroke() == null) {
			anyStruct = new ShapeOptions();
		} else {
			anyStruct = anyShape.getStroke().copy();
		}

		if (localName.equals("stroke")) {

			// Only the first three line type values are recognized; others keep the earlier
			// type.
			if (decodeString.equals(OdfAttributeValues.lineTypeValues[0])) {
				anyStruct.type = (0);
			} else if (decodeString.equals(OdfAttributeValues.lineTypeValues[1])) {
				anyStruct.type = (1);
			} else if (decodeString.equals(OdfAttributeValues.lineTypeValues[2])) {
				anyStruct.type = (2);
			}
		} else if (localName.equals("stroke-dash")) {
			// Stored as raw text, not looked up here.
			anyStruct.dashStyle = (decodeString);

		} else if (localName.equals("stroke-color")) {
			anyStruct.color = (decodeString);

		} else if (localName.equals("stroke-width")) {

			// Width is the only stroke field parsed with LengthParser.parseLength.
			anyStruct.width = LengthParser.parseLength(decodeString);

		} else if (localName.equals("stroke-opacity")) {
			// "60%" becomes 60 and "60.5%" is cut to 60; a value with no digits throws.
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if (Character.isDigit(ch1) || ch1 == '.') {
					val = val + ch1;
				}

			}

			anyStruct.opacity = ((int) Double.parseDouble(val));

		}
		// Runs on every path, so an unknown name still stores the copied or new struct.
		anyShape.setStroke(anyStruct);

		return anyShape;
	}
}
