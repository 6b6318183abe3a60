package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;

/**
 * The editor's format painter: on from the moment the formats of a range are copied (a clip of
 * origin 2 in the clip holder) until they are pasted or another copy or cut takes its place.
 */
public final class FormatPainter {

	private final CalcEditorActivity activity;

	public FormatPainter(CalcEditorActivity _activity) {
		activity = _activity;
	}

	/**
	 * Whether copied formats wait to be pasted.
	 */
	public final boolean isActive() {
		return ClipHolder.hasInstance() && ClipHolder.instance.origin == 2;
	}

	/**
	 * Drops the copied formats (the clip holder is emptied and the paste entries turned off).
	 */
	public final void deactivate() {
		if (isActive()) {
			activity.clearClipboardCopy();
		}
	}
}
