/*
 * Holds one filter of a pivot rule: its type, its field, its operator and the values it selects.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a field that a pivot rule selects (BIFF SXFILT, SXITM).
 */
public class PivotFilter {

	public int type;
	public int field;
	public int operator;
	/**
	 * Final and empty at first; fill it in place.
	 */
	public final List<Integer> values = new ArrayList<Integer>();
}
