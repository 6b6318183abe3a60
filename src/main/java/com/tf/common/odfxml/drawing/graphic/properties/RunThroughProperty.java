/*
 * Sets height to 0 when the value equals the first backgroundModes entry and to 1 for any other
 * value, including unknown ones; the local name is not read.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class RunThroughProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		if (decodeString.equals(OdfAttributeValues.backgroundModes[0])) {
			anyShape.setHeight(0);
		} else {
			anyShape.setHeight(1);
		}

		return anyShape;
	}
}
