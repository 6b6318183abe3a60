package com.tf.thinkdroid.spopup.v2.item.spinner;

import android.content.Context;

/**
 * Holds one spinner entry. The enabled flag defaults to false; the Context argument is not used.
 */
public final class SpinnerItemData {
	public String label;
	public int value;
	public boolean enabled = false;
	
	private SpinnerItemData(String label, int value) {
		this.label = label;
		this.value = value;
	}
	public SpinnerItemData(Context context, String label, boolean enabled, int value) {
		this(label, value);
		this.enabled = enabled;
	}
}
