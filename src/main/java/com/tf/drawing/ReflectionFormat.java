/*
 * Keeps a reflection's settings as typed Format properties. Each key sits in one of the arrays
 * handed to Format. Its second argument matches that array (0 object, 1 boolean, 2 int, 3 long),
 * its third is its place in the group, and its first is 1 shifted left by that place. The object
 * group starts at place 2, after the RESOLVE_PARENT and STYLE_REFERENCE keys every format shares.
 * The setters write through Format's typed calls, and the default overrides answer for keys that
 * were never set.
 */
package com.tf.drawing;

/**
 * A shape's reflection: the fading (opacities at start and end positions, in 1000ths of a
 * percent), its distance, direction, blur and transform.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ReflectionFormat extends Format {

	public static final IShape.Key ENABLED = new IShape.Key(0x1L, 1, 0);
	public static final IShape.Key ROTATE_WITH_SHAPE = new IShape.Key(0x2L, 1, 1);
	public static final IShape.Key START_OPACITY = new IShape.Key(0x1L, 2, 0);
	public static final IShape.Key START_POSITION = new IShape.Key(0x2L, 2, 1);
	public static final IShape.Key END_OPACITY = new IShape.Key(0x4L, 2, 2);
	public static final IShape.Key END_POSITION = new IShape.Key(0x8L, 2, 3);
	public static final IShape.Key RATIO = new IShape.Key(0x10L, 2, 4);
	public static final IShape.Key DIRECTION = new IShape.Key(0x20L, 2, 5);
	public static final IShape.Key FADE_DIRECTION = new IShape.Key(0x40L, 2, 6);
	public static final IShape.Key SCALE_X = new IShape.Key(0x80L, 2, 7);
	public static final IShape.Key SCALE_Y = new IShape.Key(0x100L, 2, 8);
	public static final IShape.Key SKEW_X = new IShape.Key(0x200L, 2, 9);
	public static final IShape.Key SKEW_Y = new IShape.Key(0x400L, 2, 10);
	public static final IShape.Key CROP_LEFT = new IShape.Key(0x800L, 2, 11);
	public static final IShape.Key CROP_RIGHT = new IShape.Key(0x1000L, 2, 12);
	public static final IShape.Key CROP_BOTTOM = new IShape.Key(0x2000L, 2, 13);
	public static final IShape.Key CROP_SHIFT_X = new IShape.Key(0x4000L, 2, 14);
	public static final IShape.Key CROP_SHIFT_Y = new IShape.Key(0x8000L, 2, 15);
	public static final IShape.Key CROP_SKEW = new IShape.Key(0x10000L, 2, 16);
	public static final IShape.Key CROP_WIDTH = new IShape.Key(0x20000L, 2, 17);
	public static final IShape.Key CROP_HEIGHT = new IShape.Key(0x40000L, 2, 18);
	public static final IShape.Key CROP_SCALE_Y = new IShape.Key(0x80000L, 2, 19);
	/**
	 * CROP_ROTATION is at place 20, so its mask is 1 << 20 = 0x100000.
	 */
	public static final IShape.Key CROP_ROTATION = new IShape.Key(0x100000L, 2, 20);
	/** EMU */
	public static final IShape.Key DISTANCE = new IShape.Key(0x1L, 3, 0);
	/** EMU */
	public static final IShape.Key BLUR_RADIUS = new IShape.Key(0x2L, 3, 1);
	public static final IShape.Key SIZE = new IShape.Key(0x4L, 3, 2);
	/**
	 * CROP_TOP and CROP_SCALE_X are in the long group, unlike the other crop keys, so they are
	 * read and written as longs.
	 */
	public static final IShape.Key CROP_TOP = new IShape.Key(0x8L, 3, 3);
	public static final IShape.Key CROP_SCALE_X = new IShape.Key(0x10L, 3, 4);

	/** how the reflection is aligned to the shape (DrawingML algn: b, bl, ctr ...) */
	public static final IShape.Key ALIGNMENT = new IShape.Key(0x4L, 0, 2);

	/**
	 * The arrays go to Format in the order boolean, int, long, double, object. Each key appears in
	 * the array whose group matches its Key's second argument.
	 */
	private static final IShape.Key[] BOOLEAN_KEYS = { ENABLED, ROTATE_WITH_SHAPE };
	private static final IShape.Key[] INT_KEYS = { START_OPACITY, START_POSITION, END_OPACITY, END_POSITION, RATIO, DIRECTION, FADE_DIRECTION, SCALE_X, SCALE_Y, SKEW_X, SKEW_Y, CROP_LEFT, CROP_RIGHT, CROP_BOTTOM, CROP_SHIFT_X, CROP_SHIFT_Y, CROP_SKEW, CROP_WIDTH, CROP_HEIGHT, CROP_SCALE_Y, CROP_ROTATION };
	private static final IShape.Key[] LONG_KEYS = { DISTANCE, BLUR_RADIUS, SIZE, CROP_TOP, CROP_SCALE_X };
	private static final IShape.Key[] DOUBLE_KEYS = {  };
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, ALIGNMENT };

	/**
	 * The no-argument constructor passes false to Format as selfResolve.
	 */
	public ReflectionFormat() {
		this(false);
	}

	public ReflectionFormat(boolean selfResolve) {
		super(selfResolve, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	/**
	 * ROTATE_WITH_SHAPE is on unless it is set. ENABLED and every other boolean fall back to
	 * Format's default.
	 */
	@Override
	public boolean getBooleanDefaultValue(IShape.Key key) {
		if (key == ROTATE_WITH_SHAPE) {
			return true;
		}
		return super.getBooleanDefaultValue(key);
	}

	/**
	 * START_OPACITY defaults to 100000, which is 100% in the class's 1000ths of a percent.
	 * END_POSITION, RATIO and SCALE_X also default to 100000. SCALE_Y defaults to -100000, the
	 * opposite sign of SCALE_X's default, and FADE_DIRECTION to 5400000. Keys not listed here,
	 * such as END_OPACITY and START_POSITION, fall back to Format.
	 */
	@Override
	public int getIntDefaultValue(IShape.Key key) {
		if (key == START_OPACITY) {
			return 100000;
		}
		if (key == END_POSITION) {
			return 100000;
		}
		if (key == RATIO) {
			return 100000;
		}
		if (key == FADE_DIRECTION) {
			return 5400000;
		}
		if (key == SCALE_X) {
			return 100000;
		}
		if (key == SCALE_Y) {
			return -100000;
		}
		return super.getIntDefaultValue(key);
	}

	public final void setEnabled(boolean value) {
		setBooleanProperty(ENABLED, value);
	}

	/**
	 * Writes BLUR_RADIUS, in EMU; the name says radius, not blur.
	 */
	public final void setRadius(long value) {
		setLongProperty(BLUR_RADIUS, value);
	}

	/**
	 * Cast to String, so ALIGNMENT must hold a String or null.
	 */
	public final String getAlignment() {
		return (String) getObjectProperty(ALIGNMENT);
	}

	public final void setAlignment(String value) {
		setObjectProperty(ALIGNMENT, value);
	}

	/**
	 * Writes DIRECTION, not FADE_DIRECTION, which has its own setter.
	 */
	public final void setDirection(int value) {
		setIntProperty(DIRECTION, value);
	}

	public final void setDistance(long value) {
		setLongProperty(DISTANCE, value);
	}

	/**
	 * The alpha setters write END_OPACITY and, further down, START_OPACITY.
	 */
	public final void setEndAlpha(int value) {
		setIntProperty(END_OPACITY, value);
	}

	public final void setEndPosition(int value) {
		setIntProperty(END_POSITION, value);
	}

	public final void setFadeDirection(int value) {
		setIntProperty(FADE_DIRECTION, value);
	}

	public final void setHorizontalSkew(int value) {
		setIntProperty(SKEW_X, value);
	}

	public final void setVerticalSkew(int value) {
		setIntProperty(SKEW_Y, value);
	}

	public final void setRotateWithShape(boolean value) {
		setBooleanProperty(ROTATE_WITH_SHAPE, value);
	}

	public final void setStartAlpha(int value) {
		setIntProperty(START_OPACITY, value);
	}

	public final void setStartPosition(int value) {
		setIntProperty(START_POSITION, value);
	}

	/**
	 * The ratio setters write SCALE_X and SCALE_Y, not the RATIO key.
	 */
	public final void setHorizontalRatio(int value) {
		setIntProperty(SCALE_X, value);
	}

	public final void setVerticalRatio(int value) {
		setIntProperty(SCALE_Y, value);
	}
}
