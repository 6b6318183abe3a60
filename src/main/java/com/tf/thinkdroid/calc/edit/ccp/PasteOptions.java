package com.tf.thinkdroid.calc.edit.ccp;

import java.util.AbstractMap;
import java.util.HashMap;

/**
 * Paste settings as a loose string-keyed property bag; PasteAction reads "sheet" and "ranges" from
 * it.
 */
public final class PasteOptions {
	public AbstractMap properties = new HashMap(4);

	/**
	 * It determines if undoEdit will be created
	 */
	public boolean enabled = true;

	public PasteOptions() {
	}

	public PasteOptions(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	public final Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	* isUndoNotRedo flag
	*/
	public final void markUndoNotRedo(boolean notRedo) {
		// The argument is stored, so this can switch the flag on or off.
		properties.put("undoNotRedo", notRedo);
	}

	/**
	 * An absent key reads as false; a non-Boolean value under the key throws ClassCastException.
	 */
	public final boolean isUndoNotRedo() {
		Boolean value = (Boolean) properties.get("undoNotRedo");
		if (null != value) {
			return value.booleanValue();
		}
		return false;
	}

	public final void markUndoRedo(boolean undoRedo) {
		// Stores true whatever the argument; nothing here reads "undoRedo" back.
		properties.put("undoRedo", true);
	}

	public final boolean isFill() {
		Boolean value = (Boolean) properties.get("fill");
		if (null != value) {
			return value.booleanValue();
		}
		return false;
	}
}
