package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Holds the keys every format and shape shares: the parent a property is resolved from when it
 * is not defined here, and the style the properties are referenced from.
 */
public interface PropertyHolder {
	/** The format (or shape) undefined properties are resolved from. */
	public static final Key RESOLVE_PARENT = new Key(0x1L, 0, 0);
	/** The style format undefined properties are taken from after the resolve parent. */
	public static final Key STYLE_REFERENCE = new Key(0x2L, 0, 1);
}
