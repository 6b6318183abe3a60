/*
 * Stores a conditional format's changes as key-value pairs that callers fill with set and read
 * with get and has. getPropertyCount folds the keys into three groups.
 */
package com.tf.spreadsheet.doc.format;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A differential format: only the properties a conditional format changes in the cells it
 * applies to, each under its key below (colours as palette indexes, the number format as its
 * format id in a binary file: the built-in ids or those of the book's FORMAT records); the others stay as the cell's own format has them.
 */
public class DifferentialFormat {

	public static final int FONT_COLOR = 1;
	public static final int BOLD = 2;
	public static final int ITALIC = 3;
	public static final int STRIKEOUT = 4;
	/** underline type: 1 single, 2 double */
	public static final int UNDERLINE = 5;
	public static final int FILL_COLOR = 6;
	public static final int NUMBER_FORMAT = 7;

	/**
	 * Insertion-ordered, so iteration gives keys in the order they were first set; setting a key
	 * again replaces its value in place.
	 */
	public final Map<Integer, Object> properties = new LinkedHashMap<Integer, Object>();

	public void set(int _key, Object _value) {
		properties.put(Integer.valueOf(_key), _value);
	}

	public Object get(int _key) {
		return properties.get(Integer.valueOf(_key));
	}

	/**
	 * True for a key set to null too, since it checks the key rather than the value.
	 */
	public boolean has(int _key) {
		return properties.containsKey(Integer.valueOf(_key));
	}

	/**
	 * The number of the groups of properties it sets: number format, font and fill.
	 */
	public int getPropertyCount() {
		// Bold plus italic plus a fill gives 2, since the font keys count once together.
		int count = has(NUMBER_FORMAT) ? 1 : 0;
		if (has(FONT_COLOR) || has(BOLD) || has(ITALIC) || has(STRIKEOUT) || has(UNDERLINE)) {
			count++;
		}
		if (has(FILL_COLOR)) {
			count++;
		}
		return count;
	}
}
