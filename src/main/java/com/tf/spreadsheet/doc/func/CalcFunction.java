/*
 * Adapts BaseFunction to a calculate that works on a sheet. argTypes is fixed to getArgKinds, and
 * references are always passed as they are. Both entry points, compute and evaluate, end in
 * calculate with flag and arrayFlag 0 and isInnerIteration false.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.Workbook2;

/**
 * A function written against the sheet it is computed on: the evaluator calls calculate with
 * the sheet index, the cell, and the token class of the call (group: 0x20 reference, 0x40 value,
 * 0x60 array). Its arguments come as the evaluator gives them, references included.
 * category, functionId and attributes keep the function's place in the function lists.
 */
public abstract class CalcFunction extends BaseFunction {

	public int category;
	public int functionId;
	public int attributes;

	protected CalcFunction() {
	}

	/**
	 * The kind of each argument as the function lists give it.
	 */
	public abstract int[] getArgKinds();

	/**
	 * The kind of value the function gives (1 a number).
	 */
	public abstract int getReturnKind();

	/**
	 * True for a function over any number of arguments, each a value or a reference.
	 */
	public boolean isAggregate() {
		return false;
	}

	/**
	 * True for a function whose result changes without its arguments changing.
	 */
	public boolean isVolatile() {
		return false;
	}

	@Override
	public final int[] argTypes() {
		return getArgKinds();
	}

	@Override
	public int minArgs() {
		return 1;
	}

	@Override
	public int maxArgs() {
		// An aggregate takes up to 255 arguments whatever getArgKinds lists; otherwise the rule is
		// the one in BaseFunction, so three kinds with minArgs 1 give 3.
		return isAggregate() ? 255 : Math.max(getArgKinds().length, minArgs());
	}

	@Override
	public final boolean isRefArg() {
		return true;
	}

	/**
	 * Options for collecting the arguments' numbers, for this book.
	 */
	public ArgumentOptions createArgumentOptions(Workbook2 _book) {
		return new ArgumentOptions(_book);
	}

	/**
	 * Computes the function on the sheet at the cell (row, column).
	 */
	public final Object compute(Workbook2 _book, Object[] _args, int _sheet, int _row, int _col) {
		// compute names the sheet itself and always asks for the value class 0x40.
		return calculate(_book, _args, _sheet, _row, _col, 0, 0, (byte) 0x40, false);
	}

	@Override
	protected final Object evaluate(Workbook2 wb, Object[] args, int col, int row, int argCount,
			int displayWidthExcludingColon, int displayWidthIncludingColon, byte scalarValueSubType,
			boolean isArray) {
		// evaluate has no sheet, so the book's active sheet is used; isArray chooses the array
		// class 0x60 and otherwise the value class 0x40. Its col, row order becomes row, col for
		// calculate.
		return calculate(wb, args, wb.getActiveSheetIndex(), row, col, 0, 0, isArray ? (byte) 0x60 : (byte) 0x40,
				false);
	}

	protected abstract Object calculate(Workbook2 wb, Object[] param, int sheet, int currentRow, int currentColumn,
			int flag, int arrayFlag, byte group, boolean isInnerIteration);
}
