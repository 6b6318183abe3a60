/*
 * Writes a start line-spacing attribute into the Size held as the shape's geometry: the vertical
 * name sets height and the horizontal name sets width, each from LengthParser.parseLength.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.Size;
import com.tf.common.odfxml.drawing.util.LengthParser;

public final class LineSpacingProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		Size anyStruct = null;
		
		if (anyShape.getGeometry() == null) {
			anyStruct = new Size();
		} else {
			anyStruct = anyShape.getGeometry().copy();
		}

		// Parsed before the name check, so the value is parsed even when the name matches neither
		// branch.
		int val = LengthParser.parseLength(decodeString);

		if (localName.equals("start-line-spacing-vertical")) {
			anyStruct.height = val;
		} else if (localName.equals("start-line-spacing-horizontal")) {
			anyStruct.width = val;
		}

		anyShape.setGeometry(anyStruct);

		return anyShape;
	}
}
