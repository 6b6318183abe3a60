package com.tf.thinkdroid.manager.dialog;

/**
 * Told by the search dialog when it closes.
 */
public interface SearchDismissListener {

	/**
	 * @param query the text to search for, or null when the search was cancelled
	 */
	void onDismissSearchDialog(String query);
}
