/*
 * Pairs the two ends of an adjust handle's range. The fields are public and can be changed, and
 * toString prints them as start,end.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * The range an adjust handle moves in, its ends given as arguments evaluated against the shape.
 */
public class Range implements Serializable {
	public Argument start;
	public Argument end;

	public Range(Argument start, Argument end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		return start + "," + end;
	}
}
