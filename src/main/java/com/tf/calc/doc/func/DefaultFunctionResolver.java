/*
 * Maps a function name to its id by looking it up in the built-in function table, overriding the
 * registry's own resolution.
 */
package com.tf.calc.doc.func;

import com.tf.spreadsheet.doc.formula.FunctionTable;
import com.tf.spreadsheet.doc.func.FunctionRegistry;

/**
 * Resolves function names through the built-in function table (names in any case).
 */
public class DefaultFunctionResolver extends FunctionRegistry {

	@Override
	public int resolveId(String _name) {
		return FunctionTable.indexOf(_name);
	}
}
