/*
 * Builds the GradientModel held in a connector's opacity slot from one gradient attribute per
 * call. Each call starts from copy() of the stored model, or a new one when none is set, changes
 * the field named by localName and stores the result back with setOpacity. Style becomes a list
 * index, numeric attributes are stripped to digits and dots and truncated to int, and the two
 * names are kept as text.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.model.struct.GradientModel;

public final class GradientProperty2 extends PropertyHandler {
	
	@Override
	public final ConnectorProperties applyToShape(ConnectorProperties anyShape, String localName, String decodeString) {

		GradientModel anyStruct = null;

		// Later calls start from what earlier calls stored, so the attributes of one gradient
		// build up across calls; a fresh GradientModel is used only when none is set yet.
		if (anyShape.getOpacity() == null) {
			anyStruct = new GradientModel();
		} else {
			anyStruct = anyShape.getOpacity().copy();
		}

		if (localName.equals("name")) {
			anyStruct.name = decodeString;

		} else if (localName.equals("display-name")) {
			anyStruct.displayName = decodeString;

		} else if (localName.equals("style")) {
			// Style becomes the index 0 to 5 of the matching gradientStyleAltValues entry; an
			// unmatched value keeps the earlier style.
			if (decodeString.equals(OdfAttributeValues.gradientStyleAltValues[0])) {
				anyStruct.style = 0;
			} else if (decodeString.equals(OdfAttributeValues.gradientStyleAltValues[1])) {
				anyStruct.style = 1;
			} else if (decodeString.equals(OdfAttributeValues.gradientStyleAltValues[2])) {
				anyStruct.style = 2;
			} else if (decodeString.equals(OdfAttributeValues.gradientStyleAltValues[3])) {
				anyStruct.style = 3;
			} else if (decodeString.equals(OdfAttributeValues.gradientStyleAltValues[4])) {
				anyStruct.style = 4;
			} else if (decodeString.equals(OdfAttributeValues.gradientStyleAltValues[5])) {
				anyStruct.style = 5;
			}

		} else if (localName.equals("cx")) {
			// keep only digits and decimal points
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if ((Character.isDigit(ch1)) || (ch1 == '.')) {
					val = val + ch1;
				}

			}

			// Parsing as double and casting truncates: "50%" gives 50 and "12.7%" gives 12. Minus
			// signs are dropped, so "-30" gives 30; an empty result or more than one dot throws
			// NumberFormatException.
			anyStruct.cx = ((int) Double.parseDouble(val));

		} else if (localName.equals("cy")) {
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if ((Character.isDigit(ch1)) || (ch1 == '.')) {
					val = val + ch1;
				}

			}

			anyStruct.cy = ((int) Double.parseDouble(val));

		} else if (localName.equals("start")) {
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if ((Character.isDigit(ch1)) || (ch1 == '.')) {
					val = val + ch1;
				}

			}

			// Same digit filter as cx: "20%" stores 20.
			anyStruct.start = ((int) Double.parseDouble(val));

		} else if (localName.equals("end")) {
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if ((Character.isDigit(ch1)) || (ch1 == '.')) {
					val = val + ch1;
				}

			}

			anyStruct.end = ((int) Double.parseDouble(val));

		} else if (localName.equals("angle")) {
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if ((Character.isDigit(ch1)) || (ch1 == '.')) {
					val = val + ch1;
				}

			}

			// Unit letters are dropped before parsing, so "45deg" stores 45.
			anyStruct.angle = ((int) Double.parseDouble(val));

		} else if (localName.equals("border")) {
			String val = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				if ((Character.isDigit(ch1)) || (ch1 == '.')) {
					val = val + ch1;
				}

			}

			anyStruct.border = ((int) Double.parseDouble(val));

		}

		// Called on every path, including an unknown local name, which stores the model with its
		// fields unchanged.
		anyShape.setOpacity(anyStruct);

		return anyShape;
	}
}
