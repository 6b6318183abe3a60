/*
 * Holds the wizard's facts about one function, fixed at construction. FunctionRegistry.lookup
 * builds it from the function table.
 */
package com.tf.spreadsheet.doc.func;

/**
 * What the function wizard shows of a worksheet function: its name, its index (code, as text),
 * its category (as the wizard's category list numbers them), how many arguments it takes and
 * whether its last argument repeats.
 */
public class FunctionInfo {

	/** the function's index as text, as the file formats number functions */
	public final String code;

	/** the key of the function's argument list in the wizard's argument map: its name */
	public final String argumentKey;

	/** the most arguments the function takes; 0 for none */
	public final int argCount;

	/** 0 when the arguments are fixed, -1 when the last one repeats (SUM(number1,number2,...)) */
	public final int repeatCount;

	/**
	 * 0 financial, 1 date and time, 2 math and trig, 3 statistical, 4 lookup and reference,
	 * 5 database, 6 text, 7 logical, 8 information
	 */
	public final int category;

	private final String name;

	public FunctionInfo(int _index, String _name, int _category, int _argCount, int _repeatCount) {
		// The index is kept only as text, so index 4 gives the code "4".
		code = Integer.toString(_index);
		name = _name;
		// name and argumentKey always hold the same string, so a function's argument list is
		// looked up by its name.
		argumentKey = _name;
		category = _category;
		argCount = _argCount;
		repeatCount = _repeatCount;
	}

	public final String getName() {
		return name;
	}
}
