/*
 * One process-wide ClipData2 slot; hasInstance reports whether it is set.
 */
package com.tf.thinkdroid.calc.edit.ccp;

public final class ClipHolder {
	public static ClipData2 instance;

	public static final boolean hasInstance() {
		if (null != instance) {
			return true;
		}
		return false;
	}
}
