/*
 * Decides whether a function is newer than the binary file's list by comparing its FunctionTable
 * index with the last index of that list.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The functions newer than the binary (.xls) file's function list: a binary file calls them
 * through a function name with the "_xlfn." prefix.
 */
public final class FutureFunctions {

	/** the last index of the binary file's own function list (VARA) */
	private static final int LAST_BINARY_INDEX = 367;

	private FutureFunctions() {
	}

	/**
	 * True when the function table knows the function (case ignored) under an index past the
	 * binary file's list.
	 */
	public static boolean contains(String _name) {
		// IFERROR is at 480, so the answer is true; POWER is at 337, so false; an unknown name
		// gives -1, so false.
		return FunctionTable.indexOf(_name) > LAST_BINARY_INDEX;
	}
}
