/*
 * The no-argument constructor leaves mValid false, while the two-argument one stores start and end
 * and sets mValid true.
 */
package com.tf.ni;

/**
 * A range of story positions, filled by the engine; mValid says whether it holds one.
 */
public class Range {

	public boolean mValid;

	public int mStart;

	public int mEnd;

	public Range() {
	}

	public Range(int start, int end) {
		mStart = start;
		mEnd = end;
		mValid = true;
	}
}
