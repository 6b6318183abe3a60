/*
 * Emits one fixed VML path string; it keeps no state and returns the same markup on every call.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.vml.model.VmlElement;

/**
 * The path element of a comment's VML shape: the comment box has no connection points.
 */
public class Path implements VmlElement {

	@Override
	public String toVml() {
		return "<v:path o:connecttype=\"none\"/>";
	}
}
