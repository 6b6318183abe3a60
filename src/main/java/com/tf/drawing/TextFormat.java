/*
 * Keeps text layout settings as typed Format properties: fifteen int keys, ROTATION as the only
 * double key, FROM_WORD_ART as the only boolean, and only the shared RESOLVE_PARENT and
 * STYLE_REFERENCE as object keys. Each key's second argument names its group (1 boolean, 2 int, 4
 * double), its third its place, and its first is 1 shifted by that place. The getters and setters
 * go through Format's typed calls, and only the four insets get their own defaults. The is-
 * methods read AUTOFIT and VERTICAL_TYPE back as yes-or-no answers.
 */
package com.tf.drawing;

/**
 * How a shape lays out its text: the anchor, insets (EMU), flow, rotation and wrapping.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TextFormat extends Format {

	/** 0 top, 1 middle, 2 bottom */
	public static final IShape.Key ANCHOR = new IShape.Key(0x1L, 2, 0);
	public static final IShape.Key LEFT_INSET = new IShape.Key(0x2L, 2, 1);
	public static final IShape.Key TOP_INSET = new IShape.Key(0x4L, 2, 2);
	public static final IShape.Key RIGHT_INSET = new IShape.Key(0x8L, 2, 3);
	public static final IShape.Key BOTTOM_INSET = new IShape.Key(0x10L, 2, 4);
	public static final IShape.Key TEXT_FLOW = new IShape.Key(0x20L, 2, 5);
	public static final IShape.Key WRAP_MODE = new IShape.Key(0x40L, 2, 6);
	public static final IShape.Key AUTOFIT = new IShape.Key(0x80L, 2, 7);
	public static final IShape.Key VERTICAL_TYPE = new IShape.Key(0x100L, 2, 8);
	public static final IShape.Key DIRECTION = new IShape.Key(0x200L, 2, 9);
	/** the number of text columns */
	public static final IShape.Key COLUMN_COUNT = new IShape.Key(0x400L, 2, 10);
	/** the space between text columns (EMU) */
	public static final IShape.Key COLUMN_SPACING = new IShape.Key(0x800L, 2, 11);
	/** the horizontal alignment of the text in the shape */
	public static final IShape.Key ALIGNMENT = new IShape.Key(0x1000L, 2, 12);
	/** how the text is broken into lines: the language kind ShowTextUtils.classifyBreakChar takes, 0 for plain text */
	public static final IShape.Key KIND = new IShape.Key(0x2000L, 2, 13);
	/** the alternative flow of vertical text (VML mso-layout-flow-alt): 0 top to bottom, 1 bottom to top, 2 none */
	public static final IShape.Key FLOW_ALT = new IShape.Key(0x4000L, 2, 14);
	/**
	 * ROTATION is a double; setRotation writes it, but no getter for it is given here.
	 */
	public static final IShape.Key ROTATION = new IShape.Key(0x1L, 4, 0);
	/** whether the text came from WordArt */
	public static final IShape.Key FROM_WORD_ART = new IShape.Key(0x1L, 1, 0);

	private static final IShape.Key[] BOOLEAN_KEYS = { FROM_WORD_ART };
	private static final IShape.Key[] INT_KEYS = { ANCHOR, LEFT_INSET, TOP_INSET, RIGHT_INSET, BOTTOM_INSET, TEXT_FLOW, WRAP_MODE, AUTOFIT, VERTICAL_TYPE, DIRECTION, COLUMN_COUNT, COLUMN_SPACING, ALIGNMENT, KIND, FLOW_ALT };
	private static final IShape.Key[] LONG_KEYS = {  };
	private static final IShape.Key[] DOUBLE_KEYS = { ROTATION };
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE };

	/**
	 * The no-argument constructor passes false to Format as selfResolve.
	 */
	public TextFormat() {
		this(false);
	}

	public TextFormat(boolean selfResolve) {
		super(selfResolve, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	/**
	 * ANCHOR, WRAP_MODE, AUTOFIT and all other int keys fall back to Format's default.
	 */
	@Override
	public int getIntDefaultValue(IShape.Key key) {
		// the insets are twips, as the readers store them: 0.1 inch left and right, 0.05 inch
		// top and bottom (DrawingML's 91440 and 45720 EMU)
		if (key == LEFT_INSET) {
			return 144;
		}
		if (key == TOP_INSET) {
			return 72;
		}
		if (key == RIGHT_INSET) {
			return 144;
		}
		if (key == BOTTOM_INSET) {
			return 72;
		}
		return super.getIntDefaultValue(key);
	}

	public final void setAnchor(int value) {
		setIntProperty(ANCHOR, value);
	}

	/**
	 * Reads through Format, so an unset anchor returns Format's int default, since no anchor
	 * default is given here.
	 */
	public final int getAnchor() {
		return getIntProperty(ANCHOR);
	}

	/** 0 wraps the text in the shape, 2 does not wrap it. */
	public final void setWrap(int value) {
		setIntProperty(WRAP_MODE, value);
	}

	public final void setLeftInset(int value) {
		setIntProperty(LEFT_INSET, value);
	}

	public final void setTopInset(int value) {
		setIntProperty(TOP_INSET, value);
	}

	public final void setRightInset(int value) {
		setIntProperty(RIGHT_INSET, value);
	}

	public final void setBottomInset(int value) {
		setIntProperty(BOTTOM_INSET, value);
	}

	/** the horizontal alignment of the text, as ALIGNMENT keeps it */
	public final void setAlignment(int value) {
		setIntProperty(ALIGNMENT, value);
	}

	public final void setRotation(double value) {
		setDoubleProperty(ROTATION, value);
	}

	/** the text direction, as TextFormat.DIRECTION keeps it */
	public final void setTextDirection(int direction) {
		setIntProperty(DIRECTION, direction);
	}

	/** 0 horizontal; the vertical types as DrawingMLSTTextVerticalType numbers them. */
	public final void setVerticalType(int value) {
		setIntProperty(VERTICAL_TYPE, value);
	}

	/** Whether the text is shrunk to fit the shape (AUTOFIT 1; 0 leaves it, 2 grows the shape). */
	public final boolean isFitToShape() {
		return getIntProperty(AUTOFIT) == 1;
	}

	/** Whether the shape grows to fit its text (AUTOFIT 2). */
	public final boolean isShapeAutoFit() {
		// Any AUTOFIT value other than 1 or 2 makes both this check and isFitToShape false.
		return getIntProperty(AUTOFIT) == 2;
	}

	/** Whether the text runs vertically (any vertical type but 0, horizontal). */
	public final boolean isVertical() {
		return getIntProperty(VERTICAL_TYPE) != 0;
	}
}
