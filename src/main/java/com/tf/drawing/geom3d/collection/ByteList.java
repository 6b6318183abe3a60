/*
 * Appends bytes into an array that doubles when full. get and set refuse indexes at or past size,
 * so the spare slots beyond size are never read.
 */
package com.tf.drawing.geom3d.collection;

/**
 * A growable list of bytes; size counts the values held.
 */
public final class ByteList {
	public int size;
	private byte[] values;

	public ByteList() {
		this(16);
	}

	public ByteList(int capacity) {
		// Keeps at least one slot, because doubling an empty array gives zero and add could never
		// grow it.
		values = new byte[Math.max(capacity, 1)];
	}

	public byte get(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(index + " of " + size);
		}
		return values[index];
	}

	public void set(int index, byte value) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(index + " of " + size);
		}
		values[index] = value;
	}

	public void add(byte value) {
		if (size == values.length) {
			// Doubling keeps appends cheap: 16 slots grow to 32, then 64.
			values = java.util.Arrays.copyOf(values, size * 2);
		}
		values[size++] = value;
	}
}
