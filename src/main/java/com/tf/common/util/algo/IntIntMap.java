package com.tf.common.util.algo;

import java.util.Arrays;

/**
 * A map of int keys to int values, kept sorted by key in two arrays that callers may walk:
 * {@link #keys} and {@link #values}, the first {@link #size} entries of each.
 */
public class IntIntMap {

	public int[] keys;
	public int[] values;
	public int size;

	public IntIntMap() {
		this(8);
	}

	public IntIntMap(int capacity) {
		keys = new int[Math.max(capacity, 1)];
		values = new int[keys.length];
	}

	/** The value of the key, or 0 if it has none. */
	public int get(int key) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		return i >= 0 ? values[i] : 0;
	}

	public void put(int key, int value) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		if (i >= 0) {
			values[i] = value;
			return;
		}
		i = ~i;
		if (size == keys.length) {
			keys = Arrays.copyOf(keys, size * 2);
			values = Arrays.copyOf(values, size * 2);
		}
		System.arraycopy(keys, i, keys, i + 1, size - i);
		System.arraycopy(values, i, values, i + 1, size - i);
		keys[i] = key;
		values[i] = value;
		size++;
	}
}
