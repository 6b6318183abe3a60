/*
 * Holds inner-shadow settings in Format's per-kind slot tables. Its keys are numbered
 * independently of IShape's: each key's index equals its position in the kind array handed to the
 * Format constructor. The two default overrides make an unset shadow fully opaque and black. Every
 * other unset key takes Format's default.
 */
package com.tf.drawing;

/**
 * A shape's inner shadow: color, opacity, the distance (EMU) and direction it falls in, and
 * its blur.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class InnerShadowFormat extends Format {

	public static final IShape.Key ENABLED = new IShape.Key(0x1L, 1, 0);
	/** 60000ths of a degree */
	public static final IShape.Key DIRECTION = new IShape.Key(0x1L, 2, 0);
	/** EMU */
	public static final IShape.Key DISTANCE = new IShape.Key(0x1L, 3, 0);
	/** EMU */
	public static final IShape.Key BLUR_RADIUS = new IShape.Key(0x2L, 3, 1);
	public static final IShape.Key OPACITY = new IShape.Key(0x1L, 4, 0);
	/**
	 * Object index 2 follows RESOLVE_PARENT and STYLE_REFERENCE at 0 and 1 in OBJECT_KEYS. These
	 * flags and indexes coincide with some of IShape's, but they address this format's tables
	 * only.
	 */
	public static final IShape.Key COLOR = new IShape.Key(0x4L, 0, 2);

	private static final IShape.Key[] BOOLEAN_KEYS = { ENABLED };
	private static final IShape.Key[] INT_KEYS = { DIRECTION };
	private static final IShape.Key[] LONG_KEYS = { DISTANCE, BLUR_RADIUS };
	private static final IShape.Key[] DOUBLE_KEYS = { OPACITY };
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, COLOR };

	public InnerShadowFormat() {
		this(false);
	}

	public InnerShadowFormat(boolean selfResolve) {
		super(selfResolve, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	@Override
	public double getDoubleDefaultValue(IShape.Key key) {
		if (key == OPACITY) {
			return 1.0;
		}
		return super.getDoubleDefaultValue(key);
	}

	@Override
	public Object getObjectDefaultValue(IShape.Key key) {
		if (key == COLOR) {
			return MSOColor.black;
		}
		return super.getObjectDefaultValue(key);
	}

	public final MSOColor getColor() {
		return (MSOColor) getObjectProperty(COLOR);
	}

	public final void setColor(MSOColor value) {
		setObjectProperty(COLOR, value);
	}

	public final void setEnabled(boolean value) {
		setBooleanProperty(ENABLED, value);
	}

	/**
	 * setAlpha writes OPACITY and setRadius writes BLUR_RADIUS. Neither has a getter here; read
	 * them with getDoubleProperty and getLongProperty.
	 */
	public final void setAlpha(double value) {
		setDoubleProperty(OPACITY, value);
	}

	public final void setRadius(long value) {
		setLongProperty(BLUR_RADIUS, value);
	}

	/**
	 * Takes 60000ths of a degree, so 90 degrees is passed as 5400000.
	 */
	public final void setDirection(int value) {
		setIntProperty(DIRECTION, value);
	}

	public final void setDistance(long value) {
		setLongProperty(DISTANCE, value);
	}
}
