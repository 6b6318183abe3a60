/*
 * Appends doubles to a backing array that starts with 16 slots and doubles in length when full;
 * get checks the index against size, and toArray copies out only the filled part.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A growing list of doubles, the numbers a function collected from its arguments.
 */
public final class NumberList {

	private double[] values = new double[16];
	private int size;

	public final int size() {
		return size;
	}

	public final double get(int _index) {
		if (_index >= size) {
			throw new IndexOutOfBoundsException(_index + " of " + size);
		}
		return values[_index];
	}

	public final void add(double _value) {
		if (size == values.length) {
			// Growth by doubling: the 17th add grows 16 slots to 32 and copies the 16 values over.
			double[] grown = new double[size * 2];
			System.arraycopy(values, 0, grown, 0, size);
			values = grown;
		}
		values[size++] = _value;
	}

	public final double[] toArray() {
		double[] a = new double[size];
		System.arraycopy(values, 0, a, 0, size);
		return a;
	}
}
