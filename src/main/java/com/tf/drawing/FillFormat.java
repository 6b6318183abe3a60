/*
 * Describes a shape's fill as typed properties held by Format. The key tables fix how many slots
 * of each kind exist, and every getter resolves through the parent and style links before using
 * the defaults given here: filled, fully opaque, with white fore and back colors. isRenderedFill
 * and isEffectFill combine resolved values to sort a fill into a gradient or a see-through case.
 */
package com.tf.drawing;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;

/**
 * How a shape is filled: solid (type 0) with its color, or a pattern, gradient or picture
 * (the blip at BLIP_INDEX), with the opacities of its fore and back colors.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FillFormat extends Format {

	/** filled at all */
	public static final IShape.Key FILLED = new IShape.Key(0x1L, 1, 0);
	/** 0 solid, else pattern, gradient or picture fill */
	public static final IShape.Key FILL_TYPE = new IShape.Key(0x1L, 2, 0);
	/** the picture of a picture or texture fill */
	public static final IShape.Key BLIP_INDEX = new IShape.Key(0x2L, 2, 1);
	public static final IShape.Key PATTERN = new IShape.Key(0x4L, 2, 2);
	/** how a picture fill's picture is flipped, 0 not at all (the PDF export reads it) */
	public static final IShape.Key PICTURE_FLIP = new IShape.Key(0x8L, 2, 3);
	/** of the fore color */
	public static final IShape.Key OPACITY = new IShape.Key(0x1L, 4, 0);
	/** of the back color */
	public static final IShape.Key BACK_OPACITY = new IShape.Key(0x2L, 4, 1);
	/** of a gradient's start */
	public static final IShape.Key START_OPACITY = new IShape.Key(0x4L, 4, 2);
	/** of a gradient's end */
	public static final IShape.Key END_OPACITY = new IShape.Key(0x8L, 4, 3);
	/** the fore color */
	public static final IShape.Key COLOR = new IShape.Key(0x4L, 0, 2);
	/** the back color */
	public static final IShape.Key BACK_COLOR = new IShape.Key(0x8L, 0, 3);
	/**
	 * Holds a GradientProperty object, read back with a cast by getGradient.
	 */
	public static final IShape.Key GRADIENT = new IShape.Key(0x10L, 0, 4);
	/** how a picture fill stretches (DrawingML stretch) */
	public static final IShape.Key STRETCH_INFO = new IShape.Key(0x20L, 0, 5);
	/** how a picture fill tiles (DrawingML tile) */
	public static final IShape.Key TILE_INFO = new IShape.Key(0x40L, 0, 6);

	/**
	 * The length of each table sizes the matching property array, so a FillFormat has 1 boolean, 4
	 * int, 4 double and 7 object slots, and every key's index must fit within its table.
	 */
	private static final IShape.Key[] BOOLEAN_KEYS = { FILLED };
	private static final IShape.Key[] INT_KEYS = { FILL_TYPE, BLIP_INDEX, PATTERN, PICTURE_FLIP };
	private static final IShape.Key[] LONG_KEYS = {  };
	private static final IShape.Key[] DOUBLE_KEYS = { OPACITY, BACK_OPACITY, START_OPACITY, END_OPACITY };
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, COLOR, BACK_COLOR, GRADIENT, STRETCH_INFO, TILE_INFO };

	public FillFormat() {
		this(false);
	}

	/**
	 * When selfResolve is true, undefined properties never consult the parent or style and go
	 * straight to the defaults below.
	 */
	public FillFormat(boolean selfResolve) {
		super(selfResolve, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	@Override
	public boolean getBooleanDefaultValue(IShape.Key key) {
		// An empty FillFormat, or a chain where no format defines FILLED, counts as filled.
		if (key == FILLED) {
			return true;
		}
		return super.getBooleanDefaultValue(key);
	}

	@Override
	public double getDoubleDefaultValue(IShape.Key key) {
		// All four opacities default to 1.0, so isEffectFill stays false until some format in the
		// chain sets one of them below 1.
		if (key == OPACITY) {
			return 1.0;
		}
		if (key == BACK_OPACITY) {
			return 1.0;
		}
		if (key == START_OPACITY) {
			return 1.0;
		}
		if (key == END_OPACITY) {
			return 1.0;
		}
		return super.getDoubleDefaultValue(key);
	}

	@Override
	public Object getObjectDefaultValue(IShape.Key key) {
		if (key == COLOR) {
			// Both colors default to white when no format in the chain defines them.
			return MSOColor.white;
		}
		if (key == BACK_COLOR) {
			return MSOColor.white;
		}
		return super.getObjectDefaultValue(key);
	}

	public final boolean isFilled() {
		return getBooleanProperty(FILLED);
	}

	public final void setFilled(boolean value) {
		setBooleanProperty(FILLED, value);
	}

	/**
	 * Whether the fill is a gradient (type 10): its stops are drawn by the renderer, and a format
	 * whose shape properties hold only plain colours takes it as a rendered picture.
	 */
	public final boolean isRenderedFill() {
		// Both parts use resolved values. For example, a format with only FILL_TYPE set to 10
		// returns true, because FILLED falls back to its default of true; if FILLED is set to
		// false, the result is false whatever the type.
		return isFilled() && getFillType() == 10;
	}

	/**
	 * Whether the fill is see-through (an opacity below 1): a format whose shape properties hold
	 * only opaque colours takes it as a rendered picture.
	 */
	public final boolean isEffectFill() {
		// Only the fore and back opacities count here; the start and end opacities of a gradient
		// do not. For example, an opacity of 0.5 with a back opacity of 1.0 gives true.
		return isFilled() && (getOpacity() < 1.0 || getBackOpacity() < 1.0);
	}

	public final int getFillType() {
		return getIntProperty(FILL_TYPE);
	}

	public final void setFillType(int value) {
		setIntProperty(FILL_TYPE, value);
	}

	public final void setBlipIndex(int value) {
		setIntProperty(BLIP_INDEX, value);
	}

	public final double getOpacity() {
		return getDoubleProperty(OPACITY);
	}

	public final void setOpacity(double value) {
		setDoubleProperty(OPACITY, value);
	}

	public final double getBackOpacity() {
		return getDoubleProperty(BACK_OPACITY);
	}

	public final void setBackOpacity(double value) {
		setDoubleProperty(BACK_OPACITY, value);
	}

	public final MSOColor getColor() {
		// The cast throws ClassCastException if put stored something other than an MSOColor under
		// COLOR.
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

	public final GradientProperty getGradient() {
		return (GradientProperty) getObjectProperty(GRADIENT);
	}

	public final void setGradient(GradientProperty value) {
		setObjectProperty(GRADIENT, value);
	}

	public final DrawingMLCTStretchInfoProperties getStretchInfo() {
		return (DrawingMLCTStretchInfoProperties) getObjectProperty(STRETCH_INFO);
	}

	public final void setStretchInfo(DrawingMLCTStretchInfoProperties value) {
		setObjectProperty(STRETCH_INFO, value);
	}

	public final DrawingMLCTTileInfoProperties getTileInfo() {
		return (DrawingMLCTTileInfoProperties) getObjectProperty(TILE_INFO);
	}

	public final void setTileInfo(DrawingMLCTTileInfoProperties value) {
		setObjectProperty(TILE_INFO, value);
	}
}
