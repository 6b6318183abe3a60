/*
 * Appends floats into an array that doubles when full. get and set refuse indexes at or past size,
 * so the spare slots beyond size are never read.
 */
package com.tf.drawing.geom3d.collection;

/**
 * A growable list of floats; size counts the values held.
 */
public final class FloatList {
	public int size;
	private float[] values;

	public FloatList() {
		this(16);
	}

	public FloatList(int capacity) {
		// Keeps at least one slot, because doubling an empty array gives zero and add could never
		// grow it.
		values = new float[Math.max(capacity, 1)];
	}

	public float get(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(index + " of " + size);
		}
		return values[index];
	}

	public void set(int index, float value) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(index + " of " + size);
		}
		values[index] = value;
	}

	public void add(float value) {
		if (size == values.length) {
			// Doubling keeps appends cheap: 16 slots grow to 32, then 64.
			values = java.util.Arrays.copyOf(values, size * 2);
		}
		values[size++] = value;
	}
}
