package com.tf.calc.filter.framework.filter;

/**
 * Save-kind keys passed through export; only KEY_SAVEAS triggers link updates.
 */
public interface SaveType {
	/** Save Key */
	public static final int KEY_SAVE = 1;
	/** Save As Key */
	public static final int KEY_SAVEAS = 2;
	/** Save Lock Ignore Key */
	public static final int KEY_SAVE_IGNORE_LOCK = 0;
}
