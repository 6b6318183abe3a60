package com.tf.cvcalc.doc;

/**
 * A conditional-format rule of a sheet: the group of ranges it applies to (an index into its
 * {@link CFRuleList}), its priority (the lower first) and up to three formulas as tokens; its
 * type (0 cell value compared by operator, 1 formula, 2 colour scale, 3 data bar, 4 top/bottom
 * filter, 5 icon set), the template it was made from with that template's parameters, and its
 * flags. A rule made from formulas alone is a formula rule.
 */
public class CFRule implements Comparable<CFRule> {

	public int groupIndex;
	public int priority;
	/** the rule's number in its list (CFRuleList.add gives it) */
	public int id;
	/** the template ([MS-XLS] CFTemp: 0 cell value, 1 formula, 2 colour scale, 3 data bar, 4 icon set, 5 top/bottom, 8 text ...) and its parameters */
	public int template;
	public Object templateParams;
	public boolean active = true;
	/** set when the rule's formulas must be recalculated each time */
	public boolean toughRecalc;
	private final int type;
	private final int operator;
	private boolean stopIfTrue;

	private final byte[] formula1;
	private final byte[] formula2;
	private final byte[] formula3;

	public CFRule(int _groupIndex, int _priority, byte[] _formula1, byte[] _formula2, byte[] _formula3) {
		this(1, 0, _groupIndex, _priority, _formula1, _formula2, _formula3);
	}

	/**
	 * A rule of type _type; _operator (cell value rules) 0 between, 1 not between, 2 equal,
	 * 3 not equal, 4 greater, 5 less, 6 greater or equal, 7 less or equal.
	 */
	public CFRule(int _type, int _operator, int _groupIndex, int _priority, byte[] _formula1, byte[] _formula2,
			byte[] _formula3) {
		type = _type;
		operator = _operator;
		// the template of the type ([MS-XLS] CFTemp): filter 5, icon set 4, the others their type
		template = _type == 4 ? 5 : (_type == 5 ? 4 : _type);
		groupIndex = _groupIndex;
		priority = _priority;
		formula1 = _formula1;
		formula2 = _formula2;
		formula3 = _formula3;
	}

	public final int getType() {
		return type;
	}

	public final int getOperator() {
		return operator;
	}

	/** whether rules of lower priority are skipped where this one holds */
	public final boolean isStopIfTrue() {
		return stopIfTrue;
	}

	public final void setStopIfTrue(boolean _stopIfTrue) {
		stopIfTrue = _stopIfTrue;
	}

	/** whether the rule formats cells through a differential format (a FormattedCondition) */
	public boolean hasDxf() {
		return false;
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
