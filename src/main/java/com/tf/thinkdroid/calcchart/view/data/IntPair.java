/*
 * Both fields are public and mutable, and hold zero until set.
 */
package com.tf.thinkdroid.calcchart.view.data;

/**
 * Two numbers that go together: for a header band, its first row and the pixels of that row
 * above the band's top.
 */
public final class IntPair {

	public int first;

	public int second;
}
