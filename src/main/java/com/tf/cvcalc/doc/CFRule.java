package com.tf.cvcalc.doc;

/**
 * A conditional-format rule of a sheet: the group of ranges it applies to (an index into its
 * {@link CFRuleList}), its priority (the lower first) and up to three formulas as tokens.
 */
public class CFRule implements Comparable<CFRule> {

	public int groupIndex;
	public int priority;

	private final byte[] formula1;
	private final byte[] formula2;
	private final byte[] formula3;

	public CFRule(int _groupIndex, int _priority, byte[] _formula1, byte[] _formula2, byte[] _formula3) {
		groupIndex = _groupIndex;
		priority = _priority;
		formula1 = _formula1;
		formula2 = _formula2;
		formula3 = _formula3;
	}

	/** the first formula's tokens, null when the rule has none */
	public final byte[] getFormula1() {
		return formula1;
	}

	public final byte[] getFormula2() {
		return formula2;
	}

	public final byte[] getFormula3() {
		return formula3;
	}

	@Override
	public final int compareTo(CFRule _other) {
		return priority < _other.priority ? -1 : (priority == _other.priority ? 0 : 1);
	}
}
