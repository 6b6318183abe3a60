/*
 * Holds the built-in number format codes in one array whose positions are the format ids, with get
 * as its bounds-checked lookup; FormatUtil and DateFormatSymbols read their codes from it.
 */
package com.tf.spreadsheet.doc.format;

/**
 * The number formats every book has, by their index (the file formats leave gaps, which are
 * null here).
 */
public final class BuiltinFormats {

	/**
	 * Positions are the ids: 0 to 22, then 14 null gaps at 23 to 36, then 37 to 49, so the length
	 * is 50. Inserting or removing an entry shifts every later id.
	 */
	public static final String[] FORMAT_STRINGS = {
		"General",
		"0",
		"0.00",
		"#,##0",
		"#,##0.00",
		"\"$\"#,##0_);(\"$\"#,##0)",
		"\"$\"#,##0_);[Red](\"$\"#,##0)",
		"\"$\"#,##0.00_);(\"$\"#,##0.00)",
		"\"$\"#,##0.00_);[Red](\"$\"#,##0.00)",
		"0%",
		"0.00%",
		"0.00E+00",
		"# ?/?",
		"# ??/??",
		"m/d/yyyy",
		"d-mmm-yy",
		"d-mmm",
		"mmm-yy",
		"h:mm AM/PM",
		"h:mm:ss AM/PM",
		"h:mm",
		"h:mm:ss",
		"m/d/yyyy h:mm",
		null, null, null, null, null, null, null, null, null, null, null, null, null, null,
		"#,##0_);(#,##0)",
		"#,##0_);[Red](#,##0)",
		"#,##0.00_);(#,##0.00)",
		"#,##0.00_);[Red](#,##0.00)",
		"_(* #,##0_);_(* (#,##0);_(* \"-\"_);_(@_)",
		"_(\"$\"* #,##0_);_(\"$\"* (#,##0);_(\"$\"* \"-\"_);_(@_)",
		"_(* #,##0.00_);_(* (#,##0.00);_(* \"-\"??_);_(@_)",
		"_(\"$\"* #,##0.00_);_(\"$\"* (#,##0.00);_(\"$\"* \"-\"??_);_(@_)",
		"mm:ss",
		"[h]:mm:ss",
		"mm:ss.0",
		"##0.0E+0",
		"@",
	};

	/**
	 * The first index books use for their own formats.
	 */
	public static final int FIRST_USER_INDEX = 164;

	private BuiltinFormats() {
	}

	/**
	 * Gives null both for an id outside 0 to 49 and for a gap, so get(30) and get(200) both give
	 * null.
	 */
	public static String get(int _index) {
		return _index >= 0 && _index < FORMAT_STRINGS.length ? FORMAT_STRINGS[_index] : null;
	}
}
