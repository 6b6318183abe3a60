/*
 * Holds the fields of an SXRULE record and the filters that follow it, as plain values.
 */
package com.tf.calc.doc.pivot;

import java.util.List;

/**
 * The part of a pivot table a calculated item's formula applies to (BIFF SXRULE): dimension,
 * field, axis and options, the four position values when options bit 0 is set, and its filters.
 */
public class PivotRule {

	public int dimension;
	public int fieldIndex;
	public int axisType;
	public int options;
	/**
	 * Meaningful only when bit 0 of options is set; otherwise they keep whatever was assigned, 0
	 * by default.
	 */
	public int firstValue;
	public int secondValue;
	public int thirdValue;
	public int fourthValue;
	/**
	 * Not initialized here, so it is null until a reader assigns a list.
	 */
	public List<PivotFilter> filters;
}
