package com.tf.spreadsheet.doc;

/**
 * Walks int values (row indexes and the like) in order without boxing them.
 */
public interface IntIterator {

	boolean hasNext();

	int next();
}
