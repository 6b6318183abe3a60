/*
 * Fills the DrawingObject held as a connector's unit from one dash-definition attribute per call,
 * starting from copy() of the current unit or a new object when none is set, and storing the
 * result back with setUnit. Name, display name, the two length attributes and distance are kept as
 * raw text, while style and the two dot counts become ints.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.model.struct.DrawingObject;

public final class DashProperty extends PropertyHandler {
	
	@Override
	public final ConnectorProperties applyToShape(ConnectorProperties anyShape, String localName, String decodeString) {
		DrawingObject anyStruct = null;
		if (anyShape.getUnit() == null) {
			anyStruct = new DrawingObject();
		} else {
			anyStruct = anyShape.getUnit().copy();

		}

		if (localName.equals("name")) {
			anyStruct.name = (decodeString);

		} else if (localName.equals("display-name")) {
			anyStruct.id = (decodeString);

		} else if (localName.equals("style")) {
			// style becomes index 0 or 1 of cornerShapeValues, stored in x; other values keep the
			// earlier x.
			if (decodeString.equals(OdfAttributeValues.cornerShapeValues[0])) {
				anyStruct.x = (0);
			} else if (decodeString.equals(OdfAttributeValues.cornerShapeValues[1])) {
				anyStruct.x = (1);
			}

		}

		else if (localName.equals("dots1")) {
			// Keeps only digits and dots; Integer.parseInt then needs a plain whole number, so "3"
			// gives 3, while a kept dot or no digits at all throws NumberFormatException.
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if ((Character.isDigit(ch1)) || (ch1 == '.')) {
					val = val + ch1;
				}

			}

			anyStruct.y = (Integer.parseInt(val));

		} else if (localName.equals("dots2")) {
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if ((Character.isDigit(ch1)) || (ch1 == '.')) {
					val = val + ch1;
				}

			}

			anyStruct.zOrder = (Integer.parseInt(val));

		} else if (localName.equals("dots1-length")) {
			// The length values are stored unparsed, unlike dots1 and dots2.
			anyStruct.title = (decodeString);

		} else if (localName.equals("dots2-length")) {
			anyStruct.style = (decodeString);

		} else if (localName.equals("distance")) {
			anyStruct.text = (decodeString);

		}

		// Runs even when no branch matched, so an unknown name still replaces the unit with the
		// copied or new object.
		anyShape.setUnit(anyStruct);

		return anyShape;
	}
}
