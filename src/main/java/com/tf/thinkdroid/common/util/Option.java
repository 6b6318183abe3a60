/*
 * Holds one entry of a choice list: the text shown and the value it stands for, both public and
 * changeable.
 */
package com.tf.thinkdroid.common.util;

/**
 * One choice of a list: the text shown and the value it stands for.
 */
public final class Option {

	public String label;

	public String value;

	public Option() {
	}

	public Option(String label, String value) {
		this.label = label;
		this.value = value;
	}
}
