/*
 * Stores padding lengths in the CellRange held as the shape's transform, one field per attribute
 * name, parsing each value with LengthParser.parseLength.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.CellRange;
import com.tf.common.odfxml.drawing.util.LengthParser;

public final class PaddingProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		CellRange anyStruct = null;
		// Later calls start from copy() of what earlier calls stored, so the five padding fields
		// can arrive in any order.
		if (anyShape.getTransform() == null) {
			anyStruct = new CellRange();
		} else {
			anyStruct = anyShape.getTransform().copy();

		}

		int val = LengthParser.parseLength(decodeString);

		// The shorthand sets only its own padding field; it does not fill the four sides.
		if (localName.equals("padding")) {
			anyStruct.padding = val;
		} else if (localName.equals("padding-left")) {
			anyStruct.paddingLeft = val;
		} else if (localName.equals("padding-right")) {
			anyStruct.paddingRight = val;
		} else if (localName.equals("padding-top")) {
			anyStruct.paddingTop = val;
		} else if (localName.equals("padding-bottom")) {
			anyStruct.paddingBottom = val;
		}

		anyShape.setTransform(anyStruct);

		return anyShape;
	}
}
