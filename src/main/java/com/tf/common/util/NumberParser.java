/*
 * Static helpers for the readers: parsing numbers, writing roman numerals, checking that a part
 * stream exists, naming a stream for parser errors, and inflating zlib-compressed pictures.
 * Inflated pictures are kept in the document session, so a later call with the same key reuses the
 * result.
 */
package com.tf.common.util;

import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Helpers of the document readers: numbers of cell values and list markers, the part streams
 * they parse, and the deflated pictures of binary presentations.
 */
public final class NumberParser {

	/**
	 * Parallel arrays ordered from largest to smallest value, with the subtractive pairs placed so
	 * that a greedy pass gives the standard form.
	 */
	private static final String[] ROMAN_DIGITS = { "m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i" };
	private static final int[] ROMAN_VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };

	private NumberParser() {
	}

	/** The number of a cell value as the file writes it ("1.5", "-2E-3"). */
	public static double parseDouble(String text) {
		// Blanks around the number are removed first; null or non-numeric text throws.
		return Double.parseDouble(text.trim());
	}

	/** The number in lower-case roman numerals (style 0): 4 gives "iv"; 0 and less as digits. */
	public static String format(int number, int style) {
		// Outside 1 to 3999 the plain decimal text is returned, since these numerals cannot write
		// such values: 0 gives "0" and 4000 gives "4000".
		if (number <= 0 || number >= 4000) {
			return String.valueOf(number);
		}
		StringBuilder sb = new StringBuilder();
		int n = number;
		for (int i = 0; i < ROMAN_VALUES.length; i++) {
			// The pass is greedy: 1994 takes m (994 left), cm (94 left), xc (4 left), then iv,
			// giving "mcmxciv".
			while (n >= ROMAN_VALUES[i]) {
				sb.append(ROMAN_DIGITS[i]);
				n -= ROMAN_VALUES[i];
			}
		}
		return sb.toString();
	}

	/** Checks that a part the reader needs is there. */
	public static void check(InputStream in) {
		if (in == null) {
			throw new IllegalArgumentException("the package has no such part");
		}
	}

	/** The system id the parser reports errors of the stream under; the stream is not read. */
	public static String getSystemId(InputStream in) {
		// The id is built from the identity hash, so the same stream always gets the same id,
		// though two streams can share one.
		return "stream:" + Integer.toHexString(System.identityHashCode(in));
	}

	/**
	 * The inflated (zlib) bytes of a picture, kept in the session under the key so that each is
	 * inflated once.
	 */
	public static RoBinary inflate(RoBinary data, String key, DocumentSession session) throws DataFormatException {
		// With a session, a key already present returns the stored binary without reading data;
		// without a session, every call inflates again.
		RoBinary cached = session != null ? (RoBinary) session.getAttribute(key) : null;
		if (cached != null) {
			return cached;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(data.getBytes());
		// The output starts at four times the compressed size and grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.getSize() * 4);
		byte[] buf = new byte[8192];
		while (!inflater.finished()) {
			int n = inflater.inflate(buf);
			// The loop stops when no output came and the inflater wants more input or a preset
			// dictionary, so truncated data ends with whatever was inflated so far instead of
			// looping forever.
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				break;
			}
			out.write(buf, 0, n);
		}
		// end frees the inflater's native memory at once.
		inflater.end();
		RoBinary inflated = RoBinary.wrap(out.toByteArray());
		if (session != null) {
			session.setAttribute(key, inflated);
		}
		return inflated;
	}
}
