/*
 * Keeps a shape's 3D extrusion and bevel sizes as long Format properties in EMU. Its extrusion and
 * contour colors are MSOColor object keys, and the bevel preset is a String object key. Keys
 * follow the pattern of the other formats: the second argument is the group (0 object, 3 long),
 * the third the place and the first 1 shifted by that place. The override gives the four bevel
 * sizes a default; every other key falls back to Format.
 */
package com.tf.drawing;

/**
 * A shape's 3D look: its extrusion depth and bevels (EMU), the preset material, and the
 * colors of its extrusion and contour.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class Shape3DFormat extends Format {

	/** the bevel preset's name ("circle", "angle", "softRound" ...) */
	public static final IShape.Key PRESET_TYPE = new IShape.Key(0x10L, 0, 4);
	/** EMU */
	public static final IShape.Key EXTRUSION_DEPTH = new IShape.Key(0x1L, 3, 0);
	/** EMU */
	public static final IShape.Key Z_OFFSET = new IShape.Key(0x2L, 3, 1);
	/** EMU */
	public static final IShape.Key FRONT_WIDTH = new IShape.Key(0x4L, 3, 2);
	/** EMU */
	public static final IShape.Key FRONT_HEIGHT = new IShape.Key(0x8L, 3, 3);
	/** EMU */
	public static final IShape.Key BACK_WIDTH = new IShape.Key(0x10L, 3, 4);
	/** EMU */
	public static final IShape.Key BACK_HEIGHT = new IShape.Key(0x20L, 3, 5);
	/** the extrusion color */
	public static final IShape.Key COLOR = new IShape.Key(0x4L, 0, 2);
	/**
	 * Contour color, an MSOColor; it has a setter below but no getter here.
	 */
	public static final IShape.Key CONTOUR_COLOR = new IShape.Key(0x8L, 0, 3);

	private static final IShape.Key[] BOOLEAN_KEYS = {  };
	private static final IShape.Key[] INT_KEYS = {  };
	private static final IShape.Key[] LONG_KEYS = { EXTRUSION_DEPTH, Z_OFFSET, FRONT_WIDTH, FRONT_HEIGHT, BACK_WIDTH, BACK_HEIGHT };
	private static final IShape.Key[] DOUBLE_KEYS = {  };
	/**
	 * There are no boolean, int or double keys, so every value goes through the long or object
	 * calls.
	 */
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, COLOR, CONTOUR_COLOR, PRESET_TYPE };

	public Shape3DFormat() {
		this(false);
	}

	public Shape3DFormat(boolean selfResolve) {
		super(selfResolve, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	/**
	 * The bevel widths and heights default to 76200 EMU, which is 6 points at 12700 EMU per point.
	 * EXTRUSION_DEPTH and Z_OFFSET fall back to Format.
	 */
	@Override
	public long getLongDefaultValue(IShape.Key key) {
		if (key == FRONT_WIDTH) {
			return 76200L;
		}
		if (key == FRONT_HEIGHT) {
			return 76200L;
		}
		if (key == BACK_WIDTH) {
			return 76200L;
		}
		if (key == BACK_HEIGHT) {
			return 76200L;
		}
		return super.getLongDefaultValue(key);
	}

	public final String getPresetType() {
		return (String) getObjectProperty(PRESET_TYPE);
	}

	/**
	 * Cast to MSOColor, so COLOR must hold an MSOColor or null.
	 */
	public final MSOColor getColor() {
		return (MSOColor) getObjectProperty(COLOR);
	}

	public final void setColor(MSOColor value) {
		setObjectProperty(COLOR, value);
	}

	public final void setContourColor(MSOColor value) {
		setObjectProperty(CONTOUR_COLOR, value);
	}
}
