/*
 * Groups the main and the extra Option arrays of one choice list; both are public and may be
 * replaced.
 */
package com.tf.thinkdroid.common.util;

/**
 * The choices of a list: the main ones and the extra ones listed after them.
 */
public final class OptionSet {

	public Option[] options;

	public Option[] extraOptions;

	public OptionSet(Option[] options, Option[] extraOptions) {
		this.options = options;
		this.extraOptions = extraOptions;
	}
}
