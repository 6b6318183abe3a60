package com.tf.spreadsheet.doc;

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

	/**
	 * The shared string's text, null when there is none.
	 */
	public String getString(int index) {
		return importer == null ? null : importer.getString(index);
	}

	/**
	 * Lets go of the file's table once the sheets are read.
	 */
	public void releaseImporter() {
		importer = null;
	}
}
