/*
 * Turns an anchor-type attribute value into its position in the anchorTypeValues list and stores
 * that index on the shape through setGamma.
 */
package com.tf.common.odfxml.drawing.graphic.properties;

import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;

public final class AnchorTypeProperty extends PropertyHandler {
	@Override
	public final ShapeProperties applyToFrame(ShapeProperties anyShape, String localName, String decodeString) {
		// localName is not read; a value matching none of the five entries leaves gamma as it was,
		// and a null value throws NullPointerException.
		if (decodeString.equals(OdfAttributeValues.anchorTypeValues[0])) {
			anyShape.setGamma(0);
		} else if (decodeString.equals(OdfAttributeValues.anchorTypeValues[1])) {
			anyShape.setGamma(1);
		} else if (decodeString.equals(OdfAttributeValues.anchorTypeValues[2])) {
			anyShape.setGamma(2);
		} else if (decodeString.equals(OdfAttributeValues.anchorTypeValues[3])) {
			anyShape.setGamma(3);
		} else if (decodeString.equals(OdfAttributeValues.anchorTypeValues[4])) {
			anyShape.setGamma(4);
		}

		return anyShape;
	}
}
