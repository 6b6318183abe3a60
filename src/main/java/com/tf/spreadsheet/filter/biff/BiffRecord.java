/*
 * Base of records that keep the reader they were made on and fill their fields from it when parse
 * is called.
 */
package com.tf.spreadsheet.filter.biff;

/**
 * A BIFF record that reads its own fields: made on the reader positioned at the record's data,
 * parse takes them from it.
 */
public abstract class BiffRecord {

	private final BiffReader reader;

	public BiffRecord(BiffReader reader) {
		this.reader = reader;
	}

	public BiffReader getReader() {
		return reader;
	}

	public abstract void parse();
}
