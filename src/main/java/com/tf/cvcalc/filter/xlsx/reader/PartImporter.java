package com.tf.cvcalc.filter.xlsx.reader;

/**
 * Reads one part of an xlsx package into the book.
 */
public interface PartImporter {

	/**
	 * Reads the part; false when there was nothing to read.
	 */
	boolean doImport();
}
