/*
 * Immutable value object with three public final fields, set once in the constructor. Because it
 * is Serializable, it can be put into an Intent or a Bundle.
 */
package com.tf.thinkdroid.common.dialog;

import java.io.Serializable;

/**
 * A file type the save-as screen offers: the export filter's id, the title shown for it and the
 * file extension it writes.
 */
public final class SaveAsRadioItem implements Serializable {

	/**
	 * Fixed at 1, so a serialized copy stays readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public final int filterId;
	public final int titleResId;
	public final String extension;

	public SaveAsRadioItem(int filterId, int titleResId, String extension) {
		this.filterId = filterId;
		this.titleResId = titleResId;
		this.extension = extension;
	}
}
