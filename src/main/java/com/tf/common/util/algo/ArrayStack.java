package com.tf.common.util.algo;

import java.util.ArrayList;
import java.util.EmptyStackException;

/** A stack on an array list: {@link #add} pushes, {@link #peek} and {@link #pop} read the top. */
public class ArrayStack<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	public E peek() {
		int n = size();
		if (n == 0) {
			throw new EmptyStackException();
		}
		return get(n - 1);
	}

	public E pop() {
		int n = size();
		if (n == 0) {
			throw new EmptyStackException();
		}
		return remove(n - 1);
	}
}
