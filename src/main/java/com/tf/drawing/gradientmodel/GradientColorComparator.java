/*
 * Compares two stops by their pos field with Double.compare. Stops at equal positions compare as
 * 0, so a stable sort keeps them in order. Any other kind of object makes the cast throw.
 */
package com.tf.drawing.gradientmodel;

import com.tf.drawing.GradientColorElement;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders gradient stops by position.
 */
public class GradientColorComparator implements Comparator, Serializable {
	@Override
	public int compare(Object o1, Object o2) {
		return Double.compare(((GradientColorElement) o1).pos, ((GradientColorElement) o2).pos);
	}
}
