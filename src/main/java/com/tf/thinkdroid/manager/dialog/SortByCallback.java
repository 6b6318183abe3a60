package com.tf.thinkdroid.manager.dialog;

/**
 * Interface to use from SortByDialogFragment.
 */
public interface SortByCallback {

	/**
	 * The user chose OK.
	 * @param sortBy 0 name, 1 date modified, 2 size, 3 extension
	 * @param sortOrder 0 ascending, 1 descending
	 */
	void onSortBy(int sortBy, int sortOrder);
}
