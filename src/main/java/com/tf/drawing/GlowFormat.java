/*
 * Stores a glow's enabled flag, radius, opacity and color as typed properties held by Format.
 * Reads resolve through the parent and style links, then fall back to a disabled glow with radius
 * 0, opacity 1.0 and color black. Only the color has a typed getter; the other values are read
 * through Format's generic getters.
 */
package com.tf.drawing;

/**
 * A glow around a shape: its radius (EMU), color and opacity.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class GlowFormat extends Format {

	public static final IShape.Key ENABLED = new IShape.Key(0x1L, 1, 0);
	/** EMU */
	public static final IShape.Key RADIUS = new IShape.Key(0x1L, 3, 0);
	public static final IShape.Key OPACITY = new IShape.Key(0x1L, 4, 0);
	public static final IShape.Key COLOR = new IShape.Key(0x4L, 0, 2);

	private static final IShape.Key[] BOOLEAN_KEYS = { ENABLED };
	private static final IShape.Key[] INT_KEYS = {  };
	/**
	 * RADIUS is the only long slot, so an int setter given this key widens its value into that
	 * slot.
	 */
	private static final IShape.Key[] LONG_KEYS = { RADIUS };
	private static final IShape.Key[] DOUBLE_KEYS = { OPACITY };
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, COLOR };

	public GlowFormat() {
		this(false);
	}

	public GlowFormat(boolean selfResolve) {
		super(selfResolve, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	@Override
	public double getDoubleDefaultValue(IShape.Key key) {
		if (key == OPACITY) {
			// An unset opacity reads as fully opaque.
			return 1.0;
		}
		return super.getDoubleDefaultValue(key);
	}

	@Override
	public Object getObjectDefaultValue(IShape.Key key) {
		if (key == COLOR) {
			// An unset color reads as black.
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
	 * The alpha value is written to the OPACITY key; there is no separate alpha property.
	 */
	public final void setAlpha(double value) {
		setDoubleProperty(OPACITY, value);
	}

	public final void setRadius(long value) {
		setLongProperty(RADIUS, value);
	}
}
