package com.tf.thinkdroid.show.action;

import java.util.Comparator;

/**
 * Orders points by row, then by column.
 * 
 */
final class ShapeOrderComparator implements Comparator {
	
	ShapeOrderComparator(){}

	ShapeOrderComparator(byte b) {
		this();
	}

	@Override
	public final int compare(Object o1, Object o2) {
		// Never returns 0; equal points compare as less, so the order is not symmetric for ties.
		boolean greater = true;
		awt.e p1 = (awt.e) o1;
		awt.e p2 = (awt.e) o2;
		// Field b is the row and field a the column, so rows are compared first.
		if(p1.b == p2.b) {
			// in case p1 row is same to p2 row
			if(p1.a > p2.a) {
				greater = true;
			} else {
				greater = false;
			}
		} else if(p1.b > p2.b) {
			greater = true;
		} else {
			greater = false;
		}
		return greater ? 1 : -1;
	}
}
