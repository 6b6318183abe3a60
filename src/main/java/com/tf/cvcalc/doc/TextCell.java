package com.tf.cvcalc.doc;

/**
 * A piece of a page header or footer section: a text, or a field filled in when printing (page
 * number, page count, date, time, file name, sheet name), in a font of the book.
 */
public class TextCell {

	public static final Object PAGE_NUMBER = new Field("&P");
	public static final Object PAGE_COUNT = new Field("&N");
	public static final Object DATE = new Field("&D");
	public static final Object TIME = new Field("&T");
	public static final Object FILE_NAME = new Field("&F");
	public static final Object SHEET_NAME = new Field("&A");

	/** the font's index in the book's font table */
	public final short fontIndex;

	/** a String, or one of the fields */
	public final Object value;

	public TextCell(short _fontIndex, Object _value) {
		fontIndex = _fontIndex;
		value = _value;
	}

	/** A field of a header or footer, named by its code in header and footer text. */
	private static final class Field {
		private final String code;

		Field(String _code) {
			code = _code;
		}

		@Override
		public String toString() {
			return code;
		}
	}
}
