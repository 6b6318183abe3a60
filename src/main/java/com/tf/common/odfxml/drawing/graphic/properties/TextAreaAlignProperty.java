/*
 * Stores text-area alignment as index numbers on the shape: the horizontal attribute uses
 * textAlignValues and writes through setTop, the vertical one uses verticalAlignValues and writes
 * through setWidth.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class TextAreaAlignProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		if (localName.equals("textarea-horizontal-align")) {
			// Only the first four entries are checked; any other value leaves top unchanged, and a
			// null value throws NullPointerException.
			if (decodeString.equals(OdfAttributeValues.textAlignValues[0])) {
				anyShape.setTop(0);
			} else if (decodeString.equals(OdfAttributeValues.textAlignValues[1])) {
				anyShape.setTop(1);
			} else if (decodeString.equals(OdfAttributeValues.textAlignValues[2])) {
				anyShape.setTop(2);
			} else if (decodeString.equals(OdfAttributeValues.textAlignValues[3])) {
				anyShape.setTop(3);
			}

		} else if (localName.equals("textarea-vertical-align")) {
			// Same rule for the vertical list: indices 0 to 3 go to setWidth, and unmatched values
			// change nothing.
			if (decodeString.equals(OdfAttributeValues.verticalAlignValues[0])) {
				anyShape.setWidth(0);
			} else if (decodeString.equals(OdfAttributeValues.verticalAlignValues[1])) {
				anyShape.setWidth(1);
			} else if (decodeString.equals(OdfAttributeValues.verticalAlignValues[2])) {
				anyShape.setWidth(2);
			} else if (decodeString.equals(OdfAttributeValues.verticalAlignValues[3])) {
				anyShape.setWidth(3);
			}
		}

		// Returns the same object it was given, changed in place through its setters.
		return anyShape;
	}
}
