package com.tf.thinkdroid.show.action;

import java.awt.Point;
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
		Point p1 = (Point) o1;
		Point p2 = (Point) o2;
		// Field y is the row and field x the column, so rows are compared first.
		if(p1.y == p2.y) {
			// in case p1 row is same to p2 row
			if(p1.x > p2.x) {
				greater = true;
			} else {
				greater = false;
			}
		} else if(p1.y > p2.y) {
			greater = true;
		} else {
			greater = false;
		}
		return greater ? 1 : -1;
	}
}
