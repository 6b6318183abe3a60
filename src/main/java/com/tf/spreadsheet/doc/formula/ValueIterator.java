/*
 * Like Iterator but with no remove; RangeValuesIterator throws NoSuchElementException past the
 * end.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Goes through the values of a run in order.
 */
public interface ValueIterator {

	boolean hasNext();

	Object next();
}
