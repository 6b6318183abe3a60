/*
 * A plain HashMap from key to value: a missing key and a null value both read back as null, and a
 * later put replaces the earlier value.
 */
package com.tf.thinkdroid.common.app;

import java.util.HashMap;

/**
 * The values an action runs with, by key ("thinkdroid.action.selected",
 * "thinkdroid.action.intent" ...). Action2's getExtra and setExtra helpers read and write the
 * common ones.
 */
public class ActionParams extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public ActionParams() {
		super();
	}

	public ActionParams(int capacity) {
		super(capacity);
	}
}
