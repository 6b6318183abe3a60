/*
 * A mutable holder of clip tokens kept as text; copy builds a new instance with the same strings,
 * and clone returns that copy without calling super.clone.
 */
package com.tf.common.odfxml.drawing.model.struct;

/**
 * A clip rectangle (fo:clip "rect(top right bottom left)"): its tokens as
 * written, each null until the value gives it.
 */
final public class ShapeDecoration {
	public String top = null;
	public String right = null;
	public String bottom = null;
	public String left = null;
	public String keyword = null;

	/**
	 * calls {@link#copy()}
	 * */
	public final Object clone() {
		return copy();
	}

	/**
	 * copy all members
	 * @return a deep copy of this object
	 * */
	public final ShapeDecoration copy() {
		ShapeDecoration copy = new ShapeDecoration();
		copy.top = top;
		copy.right = right;
		copy.bottom = bottom;
		copy.left = left;
		copy.keyword = keyword;
		return copy;
	}
}
