/*
 * Stores the text-flow placement of a shape as typed properties on the Format machinery. Each key
 * is given a flag bit, a kind and a slot index. The key tables below size the storage, and values
 * resolve through the parent and style links before falling back to Format's plain defaults:
 * false, 0 and null.
 */
package com.tf.drawing;

import java.awt.Rectangle;

/**
 * How a floating shape sits in a text flow: anchored or inline, the wrapping type (0 inline or
 * top-and-bottom as its caller sets it, 1 square, 2 tight, 3 behind the text, 4 in front of it),
 * whether it lies behind the document, and the extent its effects add on each side (l, t, r, b
 * in the rectangle's x, y, width and height).
 */
public class ExtraFormat extends Format {

	public static final IShape.Key ANCHORED = new IShape.Key(0x1L, 1, 0);
	public static final IShape.Key BEHIND_DOC = new IShape.Key(0x2L, 1, 1);
	public static final IShape.Key WRAPPING_TYPE = new IShape.Key(0x1L, 2, 0);
	/**
	 * This is an object key, so the Rectangle reference is stored as passed and not copied.
	 */
	public static final IShape.Key EFFECT_EXTENT = new IShape.Key(0x4L, 0, 2);

	private static final IShape.Key[] BOOLEAN_KEYS = { ANCHORED, BEHIND_DOC };
	private static final IShape.Key[] INT_KEYS = { WRAPPING_TYPE };
	private static final IShape.Key[] LONG_KEYS = { };
	private static final IShape.Key[] DOUBLE_KEYS = { };
	/**
	 * The two link keys must be listed so that their slots exist; without them a parent or style
	 * could not be set, and lookups would only use defaults.
	 */
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, EFFECT_EXTENT };

	public ExtraFormat() {
		// There is no selfResolve argument here, so an ExtraFormat always resolves through its
		// parent and style links.
		super(false, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	public final void setAnchored(boolean value) {
		setBooleanProperty(ANCHORED, value);
	}

	public final void setBehindDoc(boolean value) {
		setBooleanProperty(BEHIND_DOC, value);
	}

	public final void setWrappingType(int value) {
		setIntProperty(WRAPPING_TYPE, value);
	}

	public final void setEffectExtent(Rectangle extent) {
		setObjectProperty(EFFECT_EXTENT, extent);
	}
}
