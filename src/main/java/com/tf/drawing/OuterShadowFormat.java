/*
 * Stores outer-shadow settings in Format's slot tables using this class's own key numbering, where
 * each index equals the key's position in its kind array. The default overrides make an unset
 * shadow gray and fully opaque, offset 25400 EMU on both axes, with scale 1 and MATRIX_0 and
 * MATRIX_3 at 1.0. getDistance and getDirection return DISTANCE and DIRECTION when those are set
 * and otherwise derive them from OFFSET_X and OFFSET_Y. A shadow given only by its offset
 * therefore still reports a distance and a direction.
 */
package com.tf.drawing;


import java.awt.Color;
/**
 * A shape's outer shadow: its color, opacity and offset (EMU), and the transform
 * (scale, skew, perspective about the origin) it is drawn with.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class OuterShadowFormat extends Format {

	/**
	 * One shared instance is the default for both COLOR and BACK_COLOR, so both defaults return
	 * the same object.
	 */
	private static final MSOColor SHADOW_GRAY = new MSOColor(new Color(128, 128, 128));

	public static final IShape.Key ENABLED = new IShape.Key(0x1L, 1, 0);
	public static final IShape.Key OBSCURED = new IShape.Key(0x2L, 1, 1);
	public static final IShape.Key ROTATE_WITH_SHAPE = new IShape.Key(0x4L, 1, 2);
	public static final IShape.Key TYPE = new IShape.Key(0x1L, 2, 0);
	/** EMU */
	public static final IShape.Key OFFSET_X = new IShape.Key(0x2L, 2, 1);
	/** EMU */
	public static final IShape.Key OFFSET_Y = new IShape.Key(0x4L, 2, 2);
	/** EMU */
	public static final IShape.Key OFFSET2_X = new IShape.Key(0x8L, 2, 3);
	/** EMU */
	public static final IShape.Key OFFSET2_Y = new IShape.Key(0x10L, 2, 4);
	public static final IShape.Key DIRECTION = new IShape.Key(0x20L, 2, 5);
	/** EMU */
	public static final IShape.Key BLUR_RADIUS = new IShape.Key(0x1L, 3, 0);
	/** EMU */
	public static final IShape.Key DISTANCE = new IShape.Key(0x2L, 3, 1);
	public static final IShape.Key OPACITY = new IShape.Key(0x1L, 4, 0);
	public static final IShape.Key SCALE_X = new IShape.Key(0x2L, 4, 1);
	public static final IShape.Key SCALE_Y = new IShape.Key(0x4L, 4, 2);
	public static final IShape.Key SKEW_X = new IShape.Key(0x8L, 4, 3);
	public static final IShape.Key SKEW_Y = new IShape.Key(0x10L, 4, 4);
	public static final IShape.Key ORIGIN_X = new IShape.Key(0x20L, 4, 5);
	public static final IShape.Key ORIGIN_Y = new IShape.Key(0x40L, 4, 6);
	public static final IShape.Key PERSPECTIVE = new IShape.Key(0x80L, 4, 7);
	public static final IShape.Key PERSPECTIVE_X = new IShape.Key(0x100L, 4, 8);
	public static final IShape.Key PERSPECTIVE_Y = new IShape.Key(0x200L, 4, 9);
	/** the shadow's 2x2 transform, row by row, then its perspective */
	public static final IShape.Key MATRIX_0 = new IShape.Key(0x400L, 4, 10);
	public static final IShape.Key MATRIX_1 = new IShape.Key(0x800L, 4, 11);
	public static final IShape.Key MATRIX_2 = new IShape.Key(0x1000L, 4, 12);
	public static final IShape.Key MATRIX_3 = new IShape.Key(0x2000L, 4, 13);
	public static final IShape.Key MATRIX_4 = new IShape.Key(0x4000L, 4, 14);
	public static final IShape.Key MATRIX_5 = new IShape.Key(0x8000L, 4, 15);
	/**
	 * Object slots 0 and 1 belong to RESOLVE_PARENT and STYLE_REFERENCE, so the colors start at
	 * index 2.
	 */
	public static final IShape.Key COLOR = new IShape.Key(0x4L, 0, 2);
	/** the second color of a double shadow */
	public static final IShape.Key BACK_COLOR = new IShape.Key(0x8L, 0, 3);

	private static final IShape.Key[] BOOLEAN_KEYS = { ENABLED, OBSCURED, ROTATE_WITH_SHAPE };
	private static final IShape.Key[] INT_KEYS = { TYPE, OFFSET_X, OFFSET_Y, OFFSET2_X, OFFSET2_Y, DIRECTION };
	private static final IShape.Key[] LONG_KEYS = { BLUR_RADIUS, DISTANCE };
	private static final IShape.Key[] DOUBLE_KEYS = { OPACITY, SCALE_X, SCALE_Y, SKEW_X, SKEW_Y, ORIGIN_X, ORIGIN_Y, PERSPECTIVE, PERSPECTIVE_X, PERSPECTIVE_Y, MATRIX_0, MATRIX_1, MATRIX_2, MATRIX_3, MATRIX_4, MATRIX_5 };
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, COLOR, BACK_COLOR };

	public OuterShadowFormat() {
		this(false);
	}

	public OuterShadowFormat(boolean selfResolve) {
		super(selfResolve, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	@Override
	public boolean getBooleanDefaultValue(IShape.Key key) {
		if (key == ROTATE_WITH_SHAPE) {
			return true;
		}
		return super.getBooleanDefaultValue(key);
	}

	@Override
	public int getIntDefaultValue(IShape.Key key) {
		// The OFFSET2 defaults mirror the OFFSET ones, -25400 against 25400, pointing the opposite
		// way.
		if (key == OFFSET_X) {
			return 25400;
		}
		if (key == OFFSET_Y) {
			return 25400;
		}
		if (key == OFFSET2_X) {
			return -25400;
		}
		if (key == OFFSET2_Y) {
			return -25400;
		}
		return super.getIntDefaultValue(key);
	}

	@Override
	public double getDoubleDefaultValue(IShape.Key key) {
		if (key == OPACITY) {
			return 1.0;
		}
		if (key == SCALE_X) {
			return 1.0;
		}
		if (key == SCALE_Y) {
			return 1.0;
		}
		// MATRIX_0 and MATRIX_3 lie on the diagonal of the row-by-row 2x2 transform, so these two
		// defaults of 1.0 leave the shadow unscaled.
		if (key == MATRIX_0) {
			return 1.0;
		}
		if (key == MATRIX_3) {
			return 1.0;
		}
		return super.getDoubleDefaultValue(key);
	}

	@Override
	public Object getObjectDefaultValue(IShape.Key key) {
		if (key == COLOR) {
			return SHADOW_GRAY;
		}
		if (key == BACK_COLOR) {
			return SHADOW_GRAY;
		}
		return super.getObjectDefaultValue(key);
	}

	/** The shadow's distance from the shape in EMU; without DISTANCE, the length of its offset. */
	public final double getDistance() {
		// With the default offsets this gives hypot(25400, 25400), about 35921.6 EMU. The long
		// DISTANCE and the int offsets both come back as double.
		if (isDefined(DISTANCE)) {
			return getLongProperty(DISTANCE);
		}
		return Math.hypot(getIntProperty(OFFSET_X), getIntProperty(OFFSET_Y));
	}

	/** The direction the shadow falls in, in degrees; without DIRECTION, that of its offset. */
	public final double getDirection() {
		if (isDefined(DIRECTION)) {
			// DIRECTION is kept in 60000ths of a degree, so 2700000 becomes 45.0.
			return getIntProperty(DIRECTION) / 60000d;
		}
		// atan2 takes y first and returns -180 to 180 degrees. The default offsets give 45.0,
		// while an offset of (25400, -25400) gives -45, which the next line turns into 315 so the
		// result lies in 0 to 360.
		double degrees = Math.toDegrees(Math.atan2(getIntProperty(OFFSET_Y), getIntProperty(OFFSET_X)));
		return degrees < 0 ? degrees + 360 : degrees;
	}

	public final void setEnabled(boolean value) {
		setBooleanProperty(ENABLED, value);
	}

	public final void setType(int value) {
		setIntProperty(TYPE, value);
	}

	public final void setOpacity(double value) {
		setDoubleProperty(OPACITY, value);
	}

	public final void setOffsetX(int value) {
		setIntProperty(OFFSET_X, value);
	}

	public final void setOffsetY(int value) {
		setIntProperty(OFFSET_Y, value);
	}

	public final void setOffset2X(int value) {
		setIntProperty(OFFSET2_X, value);
	}

	public final void setOffset2Y(int value) {
		setIntProperty(OFFSET2_Y, value);
	}

	public final MSOColor getColor() {
		return (MSOColor) getObjectProperty(COLOR);
	}

	public final void setColor(MSOColor value) {
		setObjectProperty(COLOR, value);
	}

	public final MSOColor getBackColor() {
		return (MSOColor) getObjectProperty(BACK_COLOR);
	}

	public final void setBackColor(MSOColor value) {
		setObjectProperty(BACK_COLOR, value);
	}
}
