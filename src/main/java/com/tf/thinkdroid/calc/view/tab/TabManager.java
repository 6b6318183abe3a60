package com.tf.thinkdroid.calc.view.tab;

/**
 * What the sheet tabs ask of the document: each tab change is made on the sheets through this
 * before the tab strip shows it.
 */
public interface TabManager {

	/** Adds a sheet at the index and returns its name. */
	String insertSheet(int sheetIndex);

	/** Loads the sheet at the index and returns its name, null when there is none. */
	String openSheet(int sheetIndex);

	/** Copies the sheet at the index, puts the copy right after it and returns the copy's name. */
	String copySheet(int sheetIndex);

	boolean removeSheet(int index);

	boolean moveSheet(int from, int to);

	boolean renameSheet(int sheetIndex, String tabName);

	boolean hideSheet(int sheetIndex);

	boolean showSheet(int sheetIndex);
}
