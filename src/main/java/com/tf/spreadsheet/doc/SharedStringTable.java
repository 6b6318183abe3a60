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

	/** the strings kept in the book's own table, with their formatting runs */
	private final ArrayList<NameRecord> records = new ArrayList<NameRecord>();

	/**
	 * Adds the text for a cell a reader without a file table sets by index (html); its index.
	 */
	public int add(String text) {
		return addRecord(new NameRecord(text, null, 0));
	}

	/**
	 * The shared string's text: from the book's own table, else from the file being read; null
	 * when there is none.
	 */
	public String getString(int index) {
		if (index >= 0 && index < records.size()) {
			return records.get(index).text;
		}
		return importer == null ? null : importer.getString(index);
	}

	/**
	 * The record of a string of the book's own table.
	 */
	public NameRecord getRecord(int index) {
		return records.get(index);
	}

	/**
	 * Keeps the record in the book's own table; gives its index.
	 */
	public int addRecord(NameRecord record) {
		records.add(record);
		return records.size() - 1;
	}

	/**
	 * The number of strings in the book's own table.
	 */
	public int size() {
		return records.size();
	}

	/**
	 * The record at the index of the book's own table.
	 */
	public Object get(int index) {
		return getRecord(index);
	}

	/**
	 * The index of the record in the book's own table; -1 when it is not there.
	 */
	public int indexOf(NameRecord record) {
		return records.indexOf(record);
	}

	/**
	 * Lets go of the file's table once the sheets are read.
	 */
	public void releaseImporter() {
		importer = null;
	}
}
