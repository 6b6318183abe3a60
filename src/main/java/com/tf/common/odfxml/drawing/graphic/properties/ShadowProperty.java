/*
 * Collects shadow attributes into the CellInfo2 held as the shape's fill format, one field per
 * call, starting from copy() of the stored value or a new one and storing it back with
 * setFillFormat.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.CellInfo2;
import com.tf.common.odfxml.drawing.util.LengthParser;

public final class ShadowProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		CellInfo2 anyStruct = null;

		if (anyShape.getFillFormat() == null) {
			anyStruct = new CellInfo2();
		} else {
			anyStruct = anyShape.getFillFormat().copy();
		}

		if (localName.equals("drawshadow")) {
			// Only the first two visibility values are recognized; others keep the previous type.
			if (decodeString.equals(OdfAttributeValues.visibilityValues[0])) {
				anyStruct.type = 0;
			} else if (decodeString.equals(OdfAttributeValues.visibilityValues[1])) {
				anyStruct.type = 1;
			}
		} else if (localName.equals("shadow-offset-x")) {
			// Offsets go through LengthParser.parseLength, while the color string is kept as
			// given.
			anyStruct.offsetX = LengthParser.parseLength(decodeString);

		} else if (localName.equals("shadow-offset-y")) {
			anyStruct.offsetY = LengthParser.parseLength(decodeString);

		} else if (localName.equals("shadow-color")) {
			anyStruct.color = decodeString;

		} else if (localName.equals("shadow-opacity")) {
			// Only digits and dots are kept, so "50%" becomes 50; a fraction like "50.5" is cut to
			// 50.
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if (Character.isDigit(ch1) || ch1 == '.') {
					val = val + ch1;
				}
			}
			// A minus sign is dropped too, and a value with no digits throws
			// NumberFormatException.
			anyStruct.opacity = ((int) Double.parseDouble(val));
		}

		// Reached for every local name, so an unlisted name still stores the copied or new struct.
		anyShape.setFillFormat(anyStruct);

		return anyShape;
	}
}
