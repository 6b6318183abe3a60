package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a field that a pivot rule selects (BIFF SXFILT, SXITM).
 */
public class PivotFilter {

	public int axisType;
	public int axisIndex;
	public int relativeIndex;
	public final List<Integer> itemIndexes = new ArrayList<Integer>();
}
