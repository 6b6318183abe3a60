package com.tf.common.i18n;

/**
 * The Java character sets of the Windows code pages that documents name.
 */
public final class CodePageEncodings {

	private static final int[] CODE_PAGES = { 437, 850, 874, 932, 936, 949, 950, 1200, 1201, 1250, 1251, 1252, 1253,
			1254, 1255, 1256, 1257, 1258, 10000, 20127, 28591, 65001 };
	private static final String[] ENCODINGS = { "IBM437", "IBM850", "x-IBM874", "Shift_JIS", "GBK", "x-windows-949",
			"Big5", "UTF-16LE", "UTF-16BE", "windows-1250", "windows-1251", "windows-1252", "windows-1253",
			"windows-1254", "windows-1255", "windows-1256", "windows-1257", "windows-1258", "x-MacRoman", "US-ASCII",
			"ISO-8859-1", "UTF-8" };

	private CodePageEncodings() {
	}

	/**
	 * The character set of the code page, null for a code page not known.
	 */
	public static String getEncoding(int _codePage) {
		for (int i = 0; i < CODE_PAGES.length; i++) {
			if (CODE_PAGES[i] == _codePage) {
				return ENCODINGS[i];
			}
		}
		return null;
	}
}
