/*
 * Keeps a floating shape's position settings in Format's boolean and int slot tables. It has no
 * long or double keys, so those arrays are empty, and its object slots hold only RESOLVE_PARENT
 * and STYLE_REFERENCE.
 */
package com.tf.drawing;

/**
 * Where a floating shape stands in a text flow: what its horizontal and vertical positions are
 * relative to (column, page, margin, character, paragraph, line ...) and how it is aligned there,
 * with the anchor's layout-in-cell and allow-overlap flags.
 */
public class PositionFormat extends Format {

	public static final IShape.Key LAYOUT_IN_CELL = new IShape.Key(0x1L, 1, 0);
	public static final IShape.Key ALLOW_OVERLAP = new IShape.Key(0x2L, 1, 1);
	/**
	 * The int codes are stored as given: no range is checked, and no default is overridden, so
	 * unset ones read as Format's default.
	 */
	public static final IShape.Key HORIZONTAL_RELATIVE = new IShape.Key(0x1L, 2, 0);
	public static final IShape.Key HORIZONTAL_ALIGN = new IShape.Key(0x2L, 2, 1);
	public static final IShape.Key VERTICAL_RELATIVE = new IShape.Key(0x4L, 2, 2);
	public static final IShape.Key VERTICAL_ALIGN = new IShape.Key(0x8L, 2, 3);

	private static final IShape.Key[] BOOLEAN_KEYS = { LAYOUT_IN_CELL, ALLOW_OVERLAP };
	private static final IShape.Key[] INT_KEYS = { HORIZONTAL_RELATIVE, HORIZONTAL_ALIGN, VERTICAL_RELATIVE, VERTICAL_ALIGN };
	private static final IShape.Key[] LONG_KEYS = { };
	private static final IShape.Key[] DOUBLE_KEYS = { };
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE };

	public PositionFormat() {
		// Always builds with selfResolve false; unlike the shadow formats, this class offers no
		// constructor that takes the flag.
		super(false, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	public final void setHorizontalRelative(int value) {
		setIntProperty(HORIZONTAL_RELATIVE, value);
	}

	public final void setHorizontalAlign(int value) {
		setIntProperty(HORIZONTAL_ALIGN, value);
	}

	public final void setVerticalRelative(int value) {
		setIntProperty(VERTICAL_RELATIVE, value);
	}

	public final void setVerticalAlign(int value) {
		setIntProperty(VERTICAL_ALIGN, value);
	}
}
