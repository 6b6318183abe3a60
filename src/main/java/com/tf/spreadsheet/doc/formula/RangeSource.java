/*
 * Functions read a run by index, as numbers through a chosen NumberConverter, or with iterator;
 * setSizeOverride makes getSize report a size other than getCount.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A run of values a function goes through: by index, as numbers, or with an iterator.
 */
public interface RangeSource {

	int getCount();

	/**
	 * The count, or the size set over it.
	 */
	int getSize();

	void setSizeOverride(int sizeOverride);

	Object getItem(int index);

	void setNumberConverter(NumberConverter converter);

	void setIgnoreErrors(boolean state);

	double getNumber(int index);

	ValueIterator iterator();
}
