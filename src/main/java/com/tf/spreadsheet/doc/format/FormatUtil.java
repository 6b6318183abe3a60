/*
 * Keeps a book's number formats in a TreeMap keyed by id, starting with every non-null built-in
 * code. getEntry falls back to General while get gives null, and addFormat reuses an existing code
 * or assigns a new id.
 */
package com.tf.spreadsheet.doc.format;

import java.util.TreeMap;

/**
 * The number formats of a book by index: the built-in ones and those the book adds (from 164 on).
 */
public class FormatUtil {

	private final TreeMap<Integer, FormatEntry> entries = new TreeMap<Integer, FormatEntry>();

	public FormatUtil() {
		for (int i = 0; i < BuiltinFormats.FORMAT_STRINGS.length; i++) {
			if (BuiltinFormats.FORMAT_STRINGS[i] != null) {
				// The gaps at 23 to 36 are skipped, so get returns null there until setFormat
				// fills them.
				entries.put(Integer.valueOf(i), new FormatEntry(i, BuiltinFormats.FORMAT_STRINGS[i]));
			}
		}
	}

	public final FormatEntry getEntry(int _index) {
		FormatEntry e = entries.get(Integer.valueOf(_index));
		return e == null ? entries.get(Integer.valueOf(0)) : e;
	}

	/**
	 * The code of the format, General for an index the book does not have.
	 */
	public final String getFormatCode(int _index) {
		return getEntry(_index).code;
	}

	/**
	 * The format at the index, null when the book has none there.
	 */
	public final FormatEntry get(int _index) {
		return entries.get(Integer.valueOf(_index));
	}

	/**
	 * One more than the highest index the book has a format at.
	 */
	public final int size() {
		// The constructor leaves the map non-empty, so lastKey does not throw; a fresh book gives
		// 50.
		return entries.lastKey().intValue() + 1;
	}

	public final int getCount() {
		return entries.size();
	}

	/**
	 * The index of the format with that code, -1 when the book has none.
	 */
	public final int indexOf(String _code) {
		// Walks ids in ascending order, so when setFormat has put one code at two ids, the lower
		// id wins.
		for (FormatEntry e : entries.values()) {
			if (e.code.equals(_code)) {
				return e.id;
			}
		}
		return -1;
	}

	/**
	 * The index of the format with that code, added when the book has none.
	 */
	public final int addFormat(String _code) {
		int i = indexOf(_code);
		if (i >= 0) {
			return i;
		}
		// A fresh book's first addition gets 164, and after a file sets id 200 the next gets 201;
		// lower gaps are not reused.
		i = Math.max(BuiltinFormats.FIRST_USER_INDEX, entries.lastKey().intValue() + 1);
		entries.put(Integer.valueOf(i), new FormatEntry(i, _code));
		return i;
	}

	/**
	 * Puts the code at the index (as a file read gives it).
	 */
	public final void setFormat(int _index, String _code) {
		entries.put(Integer.valueOf(_index), new FormatEntry(_index, _code));
	}

	public final int getFormatIndex(String _code) {
		return addFormat(_code);
	}

	/**
	 * The format code with each occurrence of the token replaced, in every section; quoted text,
	 * bracketed parts ([Red], [$-409]) and backslash-escaped characters are kept as they are.
	 */
	public static String replaceToken(String _code, String _token, String _replacement) {
		StringBuilder out = new StringBuilder(_code.length() + _replacement.length());
		int i = 0;
		while (i < _code.length()) {
			char c = _code.charAt(i);
			if (c == '"' || c == '[') {
				// An unclosed quote or bracket copies the rest of the code as it is.
				int end = _code.indexOf(c == '"' ? '"' : ']', i + 1);
				end = end < 0 ? _code.length() : end + 1;
				out.append(_code, i, end);
				i = end;
			} else if (c == '\\' && i + 1 < _code.length()) {
				// The escape and its character are copied together, so an escaped character never
				// starts a token match.
				out.append(_code, i, i + 2);
				i += 2;
			} else if (_code.startsWith(_token, i)) {
				// Matching is case-sensitive and left to right, so replacing USD with EUR in 0.00
				// "USD" USD gives 0.00 "USD" EUR.
				out.append(_replacement);
				i += _token.length();
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}
}
