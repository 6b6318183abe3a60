/*
 * Visiting works in two steps. accept hands each child to the child's own dispatch, and a subclass
 * overrides dispatch to call its visitor method. A plain Ptg's dispatch falls back to accept and
 * so descends into its children. Children are kept in formula order, so a visitor sees operands
 * from left to right.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * One token of a formula held as a tree: the token's type (as {@link FormulaTokenTypes} numbers
 * them, class bits included) and the tokens it works on as children, in formula order. A token
 * of a kind no subclass names (a MEM token over its sub-expression) is a plain Ptg.
 */
public class Ptg {

	private final byte ptgType;
	/**
	 * When no children are given, the varargs array is empty, so getChildCount is 0 and accept
	 * does nothing.
	 */
	private final Ptg[] children;

	public Ptg(byte _ptgType, Ptg... _children) {
		ptgType = _ptgType;
		children = _children;
	}

	public final byte getPtgType() {
		return ptgType;
	}

	public final int getChildCount() {
		return children.length;
	}

	public final Ptg getChild(int _index) {
		return children[_index];
	}

	/**
	 * Hands each child, in order, to the visitor's method of the child's kind.
	 */
	public final void accept(FormulaTreeVisitor _visitor) {
		for (int i = 0; i < children.length; i++) {
			children[i].dispatch(_visitor);
		}
	}

	/**
	 * Calls the visitor's method for this kind of token; a kind the visitor has no method for
	 * has its children visited.
	 */
	void dispatch(FormulaTreeVisitor _visitor) {
		accept(_visitor);
	}
}
