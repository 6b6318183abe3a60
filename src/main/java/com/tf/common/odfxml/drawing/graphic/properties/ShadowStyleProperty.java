/*
 * Stores a shadow attribute value unparsed as the text of the TextHolder held as the shape's extra
 * data; the local name is not read.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.struct.TextHolder;

public final class ShadowStyleProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		TextHolder anyStruct = null;
		if (anyShape.getExtra() == null) {
			anyStruct = new TextHolder();
		} else {
			anyStruct = anyShape.getExtra().copy();
		}
		
		// On null, setExtra is skipped, so the shape keeps whatever extra it had.
		if (decodeString != null) {
			anyStruct.text = (decodeString);
			anyShape.setExtra(anyStruct);
		}

		return anyShape;
	}
}
