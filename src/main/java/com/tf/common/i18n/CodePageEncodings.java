/*
 * Maps Windows code page numbers to Java charset names through a fixed table filled once when the
 * class loads, and maps back the other way. getEncoding is a direct lookup. getCodePage takes the
 * locale's default encoding name from DefaultEncodingProvider and scans the table for it.
 */
package com.tf.common.i18n;

import java.util.HashMap;
import java.util.Map;

/** The Java encodings of the Windows code pages that binary Office files name. */
public final class CodePageEncodings {

	private static final Map<Integer, String> encodings = new HashMap<Integer, String>();

	static {
		encodings.put(Integer.valueOf(437), "Cp437");
		encodings.put(Integer.valueOf(874), "x-windows-874");
		encodings.put(Integer.valueOf(932), "Shift_JIS");
		encodings.put(Integer.valueOf(936), "GBK");
		encodings.put(Integer.valueOf(949), "x-windows-949");
		encodings.put(Integer.valueOf(950), "Big5");
		encodings.put(Integer.valueOf(1200), "UTF-16LE");
		encodings.put(Integer.valueOf(1250), "windows-1250");
		encodings.put(Integer.valueOf(1251), "windows-1251");
		encodings.put(Integer.valueOf(1252), "windows-1252");
		encodings.put(Integer.valueOf(1253), "windows-1253");
		encodings.put(Integer.valueOf(1254), "windows-1254");
		encodings.put(Integer.valueOf(1255), "windows-1255");
		encodings.put(Integer.valueOf(1256), "windows-1256");
		encodings.put(Integer.valueOf(1257), "windows-1257");
		encodings.put(Integer.valueOf(1258), "windows-1258");
		encodings.put(Integer.valueOf(10000), "x-MacRoman");
		encodings.put(Integer.valueOf(65001), "UTF-8");
	}

	private CodePageEncodings() {
	}

	/** The encoding of the code page, or null if it has none here. */
	public static String getEncoding(int codePage) {
		return encodings.get(Integer.valueOf(codePage));
	}

	/** The code page of the locale's default encoding. */
	public static int getCodePage() {
		String encoding = DefaultEncodingProvider.getDefaultEncoding();
		// A linear reverse search that ignores case; each encoding appears once, so HashMap order
		// cannot choose between two matches. For example, a Korean locale gives x-windows-949 and
		// therefore 949.
		for (Map.Entry<Integer, String> e : encodings.entrySet()) {
			if (e.getValue().equalsIgnoreCase(encoding)) {
				return e.getKey().intValue();
			}
		}
		// Falls back to 1252, the table's entry for windows-1252, which is also the encoding
		// DefaultEncodingProvider falls back to.
		return 1252;
	}
}
