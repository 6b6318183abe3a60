/*
 * Callers go through invoke, which passes the full argument count and fills evaluate's other
 * parameters with zeros and false. Subclasses implement evaluate and describe their arguments
 * through argTypes and minArgs, and they may override maxArgs, isRefArg and isArrayArg.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook2;

/**
 * A worksheet function. The evaluator hands it its arguments, already computed: numbers as
 * Double, text, Boolean, null for a blank cell, MissingArgValue for an error, OmittedArgument
 * for an argument left out, and, for a function that takes references (isRefArg), the
 * references themselves (CellPosition, RangeGroup). It gives back Double, String, Boolean or
 * ErrorCodes.
 * typeFlags and argFlags keep the function's kind as the function lists give it.
 */
public abstract class BaseFunction {

	public int typeFlags;
	public int argFlags;

	protected BaseFunction() {
	}

	/**
	 * The kind of each argument: 1 a value, 3 a value or a reference.
	 */
	public abstract int[] argTypes();

	/**
	 * The other signature the function accepts; the same as argTypes unless it has one.
	 */
	public int[] altArgTypes() {
		return argTypes();
	}

	public abstract int minArgs();

	/**
	 * The most arguments the function takes: as many as argTypes names, at least minArgs.
	 */
	public int maxArgs() {
		// argTypes of length 2 with minArgs 3 gives 3; length 4 with minArgs 1 gives 4.
		return Math.max(argTypes().length, minArgs());
	}

	/**
	 * True when the function takes references as they are rather than their values.
	 */
	public boolean isRefArg() {
		return false;
	}

	public boolean isArrayArg() {
		return false;
	}

	/**
	 * A helper set up for this book, to convert arguments.
	 */
	public CalcHelper getCalc(Workbook2 wb) {
		// Each call makes a new helper, so init settings are never shared between calls.
		return new CalcHelper(wb);
	}

	/**
	 * Computes the function for the cell at col, row.
	 */
	public final Object invoke(Workbook2 wb, Object[] args, int col, int row) {
		// args.length becomes argCount, so every element counts, omitted arguments included.
		return evaluate(wb, args, col, row, args.length, 0, 0, (byte) 0, false);
	}

	protected abstract Object evaluate(Workbook2 wb, Object[] args, int col, int row, int argCount,
			int displayWidthExcludingColon, int displayWidthIncludingColon, byte scalarValueSubType,
			boolean isArray);
}
