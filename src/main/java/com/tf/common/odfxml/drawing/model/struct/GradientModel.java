/*
 * A mutable holder of gradient values; copy makes a new instance field by field and shares the
 * strings, which are immutable and so cannot change under either copy.
 */
package com.tf.common.odfxml.drawing.model.struct;

/**
 * An opacity gradient (draw:opacity): its name, display name, style code,
 * centre, start and end opacity in percent, angle and border.
 */
final public class GradientModel {
	public String name = null;
	public String displayName = null;
	public int style = 0;
	public int cx = 0;
	public int cy = 0;
	public int start = 0;
	public int end = 0;
	public int angle = 0;
	public int border = 0;

	/**
	 * calls {@link#copy()}
	 * */
	public final Object clone() {
		// Never calls super.clone, so it needs no Cloneable and throws no
		// CloneNotSupportedException.
		return copy();
	}

	/**
	 * copy all members
	 * @return a deep copy of this object
	 * */
	public final GradientModel copy() {
		GradientModel copy = new GradientModel();
		copy.name = name;
		copy.displayName = displayName;
		copy.style = style;
		copy.cx = cx;
		copy.cy = cy;
		copy.start = start;
		copy.end = end;
		copy.angle = angle;
		copy.border = border;
		return copy;
	}
}
