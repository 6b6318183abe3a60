/*
 * Holds one guide formula as an operator and an ordered list of arguments. It writes the formula
 * back as fmla text by joining the operator's symbol and each argument's text with spaces.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A DrawingML guide formula: an operator and its arguments, written as the fmla attribute gives
 * it ("*&#47; w 1 2"). A formula whose type is not set multiplies and divides.
 */
public class DrawingMLFormula {

	/** The operators of guide formulas, each with its symbol in the formula text. */
	public enum Type {
		/** x */
		VAL("val"),
		/** x + y - z */
		ADD_SUB("+-"),
		/** x * y / z */
		MUL_DIV("*/"),
		/** (x + y) / z */
		ADD_DIV("+/"),
		/** |x| */
		ABS("abs"),
		/** min(x, y) */
		MIN("min"),
		/** max(x, y) */
		MAX("max"),
		/** x > 0 ? y : z */
		IF_ELSE("?:"),
		/** sqrt(x * x + y * y + z * z) */
		MOD("mod"),
		/** the angle of (x, y) */
		ATAN("at2"),
		/** x * cos(atan2(z, y)) */
		COS_ATAN("cat2"),
		/** x * sin(atan2(z, y)) */
		SIN_ATAN("sat2"),
		/** sqrt(x) */
		SQRT("sqrt");

		public final String symbol;

		private Type(String symbol) {
			this.symbol = symbol;
		}
	}

	/**
	 * New formulas start as MUL_DIV until type is assigned.
	 */
	public Type type = Type.MUL_DIV;

	/**
	 * Order matters: the first argument is x, the second y and the third z in the operator's
	 * formula.
	 */
	public final List<FormulaArgument> arguments = new ArrayList<FormulaArgument>();

	public void addArgument(FormulaArgument argument) {
		arguments.add(argument);
	}

	/** Makes the argument the formula's only one. */
	public void setArgument(FormulaArgument argument) {
		arguments.clear();
		arguments.add(argument);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(type.symbol);
		for (FormulaArgument argument : arguments) {
			text.append(' ').append(argument);
		}
		return text.toString();
	}
}
