/*
 * Describes the table's functions for the wizard. lookup turns an index or a name into a
 * FunctionInfo, and getNames lists names for one category. Both take the category from the last
 * segment of the function class's package and find it in CATEGORY_PACKAGES. Subclasses supply only
 * the mapping from a name to an index.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.formula.FunctionTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The worksheet functions as the function wizard lists them: by category and by name. A
 * registry resolves a typed name to a function's index; the functions themselves are those of
 * {@link FunctionTable}, their category that of the package they stand in (func.*.math is math
 * and trig ...).
 */
public abstract class FunctionRegistry {

	/** the categories' package names, in the order of the wizard's category list */
	private static final String[] CATEGORY_PACKAGES = { "financial", "datetime", "math", "statistical", "lookup",
			"database", "text", "logical", "info" };

	/**
	 * The index of the function with that name, -1 when there is none.
	 */
	public abstract int resolveId(String _name);

	/**
	 * The function at the index; with an index of -1, the function of that name. Null when there
	 * is none.
	 */
	public static FunctionInfo lookup(int _index, String _name) {
		// A non-negative index wins, and the name is used only when the index is negative. A null
		// name leaves the negative index in place, so the result is null.
		int index = _index >= 0 || _name == null ? _index : FunctionTable.indexOf(_name);
		BaseFunction function = index < 0 ? null : FunctionTable.getFunction(index);
		if (function == null) {
			return null;
		}
		// A function repeats its last argument when it takes more arguments than it declares types
		// for. SUM declares one type and takes up to 255, giving -1. ABS declares one and takes
		// one, giving 0.
		int repeat = function.maxArgs() > function.argTypes().length ? -1 : 0;
		return new FunctionInfo(index, FunctionTable.getName(index), getCategory(function), function.maxArgs(), repeat);
	}

	/**
	 * The names of the functions of the category, -1 for all of them.
	 */
	public static String[] getNames(int _category) {
		List<String> names = new ArrayList<String>();
		for (int index : FunctionTable.getIndexes()) {
			if (_category < 0 || getCategory(FunctionTable.getFunction(index)) == _category) {
				names.add(FunctionTable.getName(index));
			}
		}
		return names.toArray(new String[names.size()]);
	}

	private static int getCategory(BaseFunction _function) {
		String pkg = _function.getClass().getPackage().getName();
		// A class in ...func.basic.math gives "math", found at position 2. An unlisted package
		// gives -1, and such a function then appears only when getNames is asked for all
		// categories.
		String last = pkg.substring(pkg.lastIndexOf('.') + 1);
		for (int i = 0; i < CATEGORY_PACKAGES.length; i++) {
			if (CATEGORY_PACKAGES[i].equals(last)) {
				return i;
			}
		}
		return -1;
	}
}
