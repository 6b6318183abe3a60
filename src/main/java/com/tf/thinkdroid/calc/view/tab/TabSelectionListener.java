package com.tf.thinkdroid.calc.view.tab;

/**
 * Hears the sheet tabs: called when the user (or the program) selects another tab.
 */
public interface TabSelectionListener {

	/**
	 * @param changed whether the selection moved to another tab
	 * @param index   the index of the newly selected sheet among all sheets
	 */
	void onLayoutChanged(boolean changed, int index);
}
