/*
 * Maps a protect attribute value to its index 0 to 3 in protectionValues and stores it through
 * setTilt.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class ProtectProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		// The local name is ignored; an unlisted value leaves tilt untouched, and a null value
		// throws NullPointerException.
		if (decodeString.equals(OdfAttributeValues.protectionValues[0])) {
			anyShape.setTilt(0);
		} else if (decodeString.equals(OdfAttributeValues.protectionValues[1])) {
			anyShape.setTilt(1);
		} else if (decodeString.equals(OdfAttributeValues.protectionValues[2])) {
			anyShape.setTilt(2);
		} else if (decodeString.equals(OdfAttributeValues.protectionValues[3])) {
			anyShape.setTilt(3);
		}

		return anyShape;
	}
}
