/*
 * Reads at most the first 64 KiB of a stream and picks an encoding name from those bytes alone;
 * detect must run before getResult, which returns null until then. The checks run in a fixed order
 * and each returns at once: byte order marks, then a declared charset, then a UTF-8 scan, then the
 * public defaultEncoding field, which callers may change before detect.
 */
package com.tf.common.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the encoding of a text or HTML document: a byte order mark, else the charset its head
 * declares, else UTF-8 when all of it reads as UTF-8, else {@link #defaultEncoding}.
 */
public class EncodingDetector {

	private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([A-Za-z0-9_.:-]+)");
	private static final int HEAD = 64 * 1024;

	/** The encoding of a document that shows no sign of its own. */
	public String defaultEncoding = "windows-1252";

	private Result result;

	/** The detected encoding. */
	public static final class Result {
		public final Encoding charset;

		Result(String name) {
			this.charset = new Encoding(name);
		}
	}

	/** An encoding by its name. */
	public static final class Encoding {
		private final String name;

		Encoding(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public void detect(InputStream in) throws IOException {
		byte[] buf = new byte[HEAD];
		int n = 0;
		int r;
		// Loops because read may return fewer bytes than asked. It stops when the buffer is full
		// or read returns 0 or -1, and the rest of the stream is left unread.
		while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) {
			n += r;
		}
		result = new Result(detect(buf, n));
	}

	private String detect(byte[] b, int n) {
		if (n >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
			return "UTF-8";
		}
		if (n >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
			return "UTF-16LE";
		}
		if (n >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
			return "UTF-16BE";
		}
		// ISO-8859-1 maps each byte to one char, so the search sees the raw bytes whatever the
		// real encoding; lower-casing lets the pattern also match "CHARSET=".
		Matcher m = CHARSET.matcher(new String(b, 0, n, Charset.forName("ISO-8859-1")).toLowerCase(Locale.ENGLISH));
		if (m.find() && Charset.isSupported(m.group(1))) {
			// Returns the canonical name, so a declared "utf-8" comes back as "UTF-8"; an
			// unsupported name falls through to the UTF-8 scan.
			return Charset.forName(m.group(1)).name();
		}
		return isUtf8(b, n) ? "UTF-8" : defaultEncoding;
	}

	/** Whether the bytes have non-ASCII text that is all well-formed UTF-8. */
	private static boolean isUtf8(byte[] b, int n) {
		boolean multi = false;
		int i = 0;
		while (i < n) {
			int c = b[i] & 0xFF;
			// Counts the continuation bytes from the lead byte's high bits: 0xxxxxxx needs none,
			// 110xxxxx one, 1110xxxx two and 11110xxx three. A stray continuation byte, or 0xF8
			// and above, gives -1. Example: 0xE4 starts with 1110, so two bytes must follow.
			int more = c < 0x80 ? 0 : (c & 0xE0) == 0xC0 ? 1 : (c & 0xF0) == 0xE0 ? 2 : (c & 0xF8) == 0xF0 ? 3 : -1;
			if (more < 0) {
				return false;
			}
			// A sequence split by the cut counts as valid; the bytes before it decide.
			if (i + more >= n) {
				break; // cut off at the end of the head
			}
			for (int k = 1; k <= more; k++) {
				if ((b[i + k] & 0xC0) != 0x80) {
					return false;
				}
			}
			multi |= more > 0;
			i += more + 1;
		}
		// Pure ASCII gives false, so such a document gets the default encoding, not UTF-8.
		return multi;
	}

	public Result getResult() {
		return result;
	}
}
