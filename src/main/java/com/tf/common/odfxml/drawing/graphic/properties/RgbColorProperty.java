/*
 * Collects red, green and blue adjustments into the IntPoint3D held as the shape's outline, one
 * component per call, as x, y and z.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.IntPoint3D;

public final class RgbColorProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		IntPoint3D anyStruct = null;
		if (anyShape.getOutline() == null) {
			anyStruct = new IntPoint3D();
		} else {
			anyStruct = anyShape.getOutline().copy();

		}
		// A null value skips all work, so no outline is stored when none existed before.
		if (decodeString != null) {
			String factor = "";
			for (int i = 0; i < decodeString.length(); i++) {
				char ch1 = decodeString.charAt(i);

				// Dropping other characters turns "40%" into 40; a dot left in the digits is cut,
				// so "40.5%" gives 40.
				if ((Character.isDigit(ch1)) || (ch1 == '.')) {
					factor = factor + ch1;

				}

			}

			// The minus sign is dropped as well, so "-20%" gives 20; a value with no digits throws
			// NumberFormatException.
			if (localName.equals("red")) {
				anyStruct.x = ((int) Double.parseDouble(factor));
			} else if (localName.equals("green")) {
				anyStruct.y = ((int) Double.parseDouble(factor));
			} else if (localName.equals("blue")) {
				anyStruct.z = ((int) Double.parseDouble(factor));

			}

			anyShape.setOutline(anyStruct);

		}

		return anyShape;
	}
}
