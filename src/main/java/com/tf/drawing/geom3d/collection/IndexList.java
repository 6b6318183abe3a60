/*
 * Appends int indexes into an array that starts with 48 slots, room for 16 triangles, and doubles
 * when full. get refuses indexes at or past size.
 */
package com.tf.drawing.geom3d.collection;

/**
 * A growable list of vertex indexes (three to a triangle); size counts the indexes held.
 */
public final class IndexList {
	public int size;
	private int[] values = new int[48];

	public int get(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(index + " of " + size);
		}
		return values[index];
	}

	public void add(int value) {
		if (size == values.length) {
			values = java.util.Arrays.copyOf(values, size * 2);
		}
		values[size++] = value;
	}
}
