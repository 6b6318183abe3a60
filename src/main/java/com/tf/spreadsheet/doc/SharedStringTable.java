package com.tf.spreadsheet.doc;

import java.util.ArrayList;

/**
 * The shared strings of a file being read: string cells of the file name their text by its index
 * in the table. The book keeps the text in its cells, so the table is only there while the book
 * is read, through the reader of the file's table.
 */
public class SharedStringTable {

	/**
	 * The text of a shared string by its index.
	 */
	public interface Source {
		String getString(int index);
	}

	/** the reader of the file's shared strings, while the book is read */
	public Source importer;

	/** the strings a reader without a file table adds (html) */
	private final ArrayList<String> added = new ArrayList<String>();

	/**
	 * Adds the text for a cell a reader sets by index; its index.
	 */
	public int add(String text) {
		added.add(text);
		return added.size() - 1;
	}

	/**
	 * The shared string's text, null when there is none.
	 */
	public String getString(int index) {
		if (importer != null) {
			return importer.getString(index);
		}
		return index >= 0 && index < added.size() ? added.get(index) : null;
	}

	/**
	 * Lets go of the file's table once the sheets are read.
	 */
	public void releaseImporter() {
		importer = null;
	}
}
