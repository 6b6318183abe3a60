/*
 * A plain holder tying a pivot formula to its rule and its formula index.
 */
package com.tf.calc.doc.pivot;

/**
 * A calculated item's formula kept with a cache: the formula, the rule it applies to and its
 * index.
 */
public class CacheFormulaEntry {

	public PivotFormula formula;
	public PivotRule rule;
	/** the index of the formula (SXFORMULA) */
	public int index;
}
