package com.tf.thinkdroid.spopup.v2.item.spinner;

import android.content.Context;

/**
 * Holds one spinner entry. The enabled flag defaults to false; the Context argument is not used.
 */
public final class SpinnerItemData {
	public String label;
	public int value;
	public boolean enabled = false;

	/** For a font entry: the font's name */
	public String fontName;

	/** For a font entry: the action id it came with; -1 for a font the device lacks */
	public int type;

	/** Whether the entry is shown in the default typeface rather than in its own font */
	public boolean useDefaultTypeface = false;
	
	private SpinnerItemData(String label, int value) {
		this.label = label;
		this.value = value;
	}
	public SpinnerItemData(Context context, String label, boolean enabled, int value) {
		this(label, value);
		this.enabled = enabled;
	}

	/**
	 * A font entry: its label, the font's name and the action id it came with.
	 */
	public SpinnerItemData(Context context, String label, String fontName, int type) {
		this(label, 0);
		this.fontName = fontName;
		this.type = type;
		this.enabled = true;
	}
}
