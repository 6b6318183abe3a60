/*
 * Maps built-in defined names to one-character codes and back, where a code's char value is the
 * name's index in a fixed table. Lookups by name ignore case, and text that matches nothing passes
 * through unchanged both ways.
 */
package com.tf.spreadsheet.doc;

/**
 * The built-in names (Print_Area, Print_Titles, _FilterDatabase ...). A book keeps such a name
 * as its one-character code with option bit 0x20 set: isBuiltIn tells whether a name is built in, toCode
 * gives its code, toName gives the name of a code back.
 */
public final class BuiltInNames {

	/**
	 * The order fixes the codes: a name's index is its char value, e.g. Print_Area is 6 and
	 * _FilterDatabase is 13.
	 */
	private static final String[] BUILT_IN = { "Consolidate_Area", "Auto_Open", "Auto_Close", "Extract", "Database",
			"Criteria", "Print_Area", "Print_Titles", "Recorder", "Data_Form", "Auto_Activate", "Auto_Deactivate",
			"Sheet_Title", "_FilterDatabase" };

	private BuiltInNames() {
	}

	/**
	 * True when the name is one of the built-in names (case ignored).
	 */
	public static boolean isBuiltIn(String _name) {
		return code(_name) >= 0;
	}

	/**
	 * The one-character code of a built-in name; the name itself when it is not one.
	 */
	public static String toCode(String _name) {
		int c = code(_name);
		// Example: "print_titles" becomes the single char with value 7; "Sales" is returned as it
		// is.
		return c < 0 ? _name : String.valueOf((char) c);
	}

	/**
	 * The built-in name of a one-character code; the text itself when it is no code.
	 */
	public static String toName(String _code) {
		// Only one-char strings whose char is below 14 are codes; "A" (char 65) and longer text
		// come back unchanged, and null comes back as null.
		if (_code != null && _code.length() == 1 && _code.charAt(0) < BUILT_IN.length) {
			return BUILT_IN[_code.charAt(0)];
		}
		return _code;
	}

	/**
	 * Linear case-insensitive search; a null name matches nothing and gives -1.
	 */
	private static int code(String _name) {
		for (int i = 0; i < BUILT_IN.length; i++) {
			if (BUILT_IN[i].equalsIgnoreCase(_name)) {
				return i;
			}
		}
		return -1;
	}
}
