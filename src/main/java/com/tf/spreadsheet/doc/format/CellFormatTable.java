/*
 * Keeps a book's cell formats in a list whose positions are their indexes. The constructor puts
 * the default at index 0, so lookups can fall back to it and the list is never empty.
 */
package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;

/**
 * The cell formats (XFs) of a book by index; index 0 is the default format.
 */
public class CellFormatTable {

	private final ArrayList<CellFormat> formats = new ArrayList<CellFormat>();

	public CellFormatTable() {
		formats.add(CellFormat.createDefault());
	}

	public final int count() {
		return formats.size();
	}

	/**
	 * The format at the index; the default format for an index the book does not have.
	 */
	public final CellFormat get(int _index) {
		// A negative or too-large index, such as -1 or count(), gives the default rather than
		// throwing.
		return _index >= 0 && _index < formats.size() ? formats.get(_index) : formats.get(0);
	}

	public final CellFormat getFormat(int _index) {
		return get(_index);
	}

	/**
	 * Compares by CellFormat.equals and gives the first match, or -1 when none is found.
	 */
	public final int indexOf(CellFormat _format) {
		return formats.indexOf(_format);
	}

	/**
	 * Adds the format as a new entry, even when an equal one exists (a style being read, which
	 * is filled in after); its index.
	 */
	public final int registerCellFormat(CellFormat _format) {
		formats.add(_format);
		return formats.size() - 1;
	}

	/**
	 * The index of an equal format, the format added when the book has none.
	 */
	public final int addFormat(CellFormat _format) {
		// With only the default present, addFormat(f) gives 1 and an equal f gives 1 again.
		// registerCellFormat(f) would give 2, but later lookups still find 1 first.
		int i = formats.indexOf(_format);
		if (i >= 0) {
			return i;
		}
		formats.add(_format);
		return formats.size() - 1;
	}
}
