/*
 * Holds one static package-wide switch for how a save that needs a reload hands the presentation
 * back; it starts as false.
 */
package com.tf.thinkdroid.show.action;

/**
 * How the presentation is handed back to its reader after a save whose writer needs a reload.
 */
final class SaveConfig {

	/**
	 * true: the saved file is read again into the document; false: the document stays as it is and
	 * its package is read from the saved copy from then on.
	 */
	static boolean saveCallback = false;

	private SaveConfig() {
	}
}
