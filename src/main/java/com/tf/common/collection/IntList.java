/*
 * Stores ints in an array that starts with 16 slots and doubles when full; size is public for
 * direct reads.
 */
package com.tf.common.collection;

import java.util.Arrays;

/** A growing list of ints; {@link #size} of them are held. */
public class IntList {

	private int[] values = new int[16];
	public int size;

	public void add(int value) {
		if (size == values.length) {
			values = Arrays.copyOf(values, size * 2);
		}
		values[size++] = value;
	}

	public int get(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
		return values[index];
	}
}
