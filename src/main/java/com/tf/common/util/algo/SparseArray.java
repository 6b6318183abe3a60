package com.tf.common.util.algo;

/** A map of int keys to objects, kept sorted by key: Android's SparseArray. */
public class SparseArray<E> extends android.util.SparseArray<E> {

	public SparseArray() {
		super();
	}

	public SparseArray(int initialCapacity) {
		super(initialCapacity);
	}
}
