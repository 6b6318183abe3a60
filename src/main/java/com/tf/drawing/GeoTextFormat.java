/*
 * Stores the settings of word-art text as typed properties held by Format. Four boolean keys, one
 * double and two object keys fill the tables, which size the storage. Reads resolve through the
 * parent and style links before falling back to the defaults given here: 36-point Arial, neither
 * bold nor italic, not enabled and horizontal. Only text and font name have getters; the other
 * values are read through Format's generic getters.
 */
package com.tf.drawing;

/**
 * The text of word art: the text, its font, size and style.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class GeoTextFormat extends Format {

	public static final IShape.Key BOLD = new IShape.Key(0x1L, 1, 0);
	public static final IShape.Key ITALIC = new IShape.Key(0x2L, 1, 1);
	/** whether the shape's word-art text is on */
	public static final IShape.Key ENABLED = new IShape.Key(0x4L, 1, 2);
	/** text runs top to bottom */
	public static final IShape.Key VERTICAL = new IShape.Key(0x8L, 1, 3);
	/** points */
	public static final IShape.Key SIZE = new IShape.Key(0x1L, 4, 0);
	public static final IShape.Key TEXT = new IShape.Key(0x4L, 0, 2);
	public static final IShape.Key FONT_NAME = new IShape.Key(0x8L, 0, 3);

	/**
	 * Four boolean slots, no int or long slots, one double slot and four object slots, two of them
	 * for the links.
	 */
	private static final IShape.Key[] BOOLEAN_KEYS = { BOLD, ITALIC, ENABLED, VERTICAL };
	private static final IShape.Key[] INT_KEYS = {  };
	private static final IShape.Key[] LONG_KEYS = {  };
	private static final IShape.Key[] DOUBLE_KEYS = { SIZE };
	private static final IShape.Key[] OBJECT_KEYS = { RESOLVE_PARENT, STYLE_REFERENCE, TEXT, FONT_NAME };

	public GeoTextFormat() {
		this(false);
	}

	/**
	 * When selfResolve is true, a missing text, font or size comes straight from the defaults
	 * below and never from a linked format.
	 */
	public GeoTextFormat(boolean selfResolve) {
		super(selfResolve, BOOLEAN_KEYS, INT_KEYS, LONG_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
	}

	@Override
	public double getDoubleDefaultValue(IShape.Key key) {
		if (key == SIZE) {
			// A size that no format in the chain defines reads as 36 points.
			return 36.0;
		}
		return super.getDoubleDefaultValue(key);
	}

	@Override
	public Object getObjectDefaultValue(IShape.Key key) {
		if (key == FONT_NAME) {
			// A font name that no format in the chain defines reads as "Arial"; the text has no
			// default and reads as null.
			return "Arial";
		}
		return super.getObjectDefaultValue(key);
	}

	public final String getText() {
		// The cast throws ClassCastException if put stored a non-String under TEXT.
		return (String) getObjectProperty(TEXT);
	}

	public final String getFontName() {
		return (String) getObjectProperty(FONT_NAME);
	}

	public final void setText(String text) {
		setObjectProperty(TEXT, text);
	}

	public final void setFontName(String name) {
		setObjectProperty(FONT_NAME, name);
	}

	/** points */
	public final void setFontSize(double size) {
		// The value is stored as given, with no range check.
		setDoubleProperty(SIZE, size);
	}

	public final void setItalic(boolean italic) {
		setBooleanProperty(ITALIC, italic);
	}

	public final void setBold(boolean bold) {
		setBooleanProperty(BOLD, bold);
	}

	public final void setEnabled(boolean enabled) {
		setBooleanProperty(ENABLED, enabled);
	}

	public final void setVertical(boolean vertical) {
		setBooleanProperty(VERTICAL, vertical);
	}
}
