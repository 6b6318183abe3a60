package com.tf.calc.doc.pivot;

/**
 * A calculated item's formula kept with a cache: the formula, the rule it applies to and the
 * length of its tokens (SXFORMULA).
 */
public class CacheFormulaEntry {

	public PivotFormula formula;
	public PivotRule rule;
	public int formulaLength;
}
