/*
 * Holds one text entry of a spinner; the string is resolved once, in the constructor, from the
 * context's resources, and its resource id is kept beside it.
 */
package com.tf.thinkdroid.spopup.v2.item.spinner;

import android.content.Context;

/**
 * A spinner entry shown as text: the text of its string resource, found again by that resource
 * id, and the action it runs when picked.
 */
public final class SpinnerTextEntry {

	public final String text;

	/** The string resource of the text, by which a selected value finds the entry */
	public final int id;

	public final int actionId;

	public SpinnerTextEntry(Context context, int textResId, int actionId) {
		// The text is fixed at construction and is not read again from the resources.
		this.text = context.getResources().getString(textResId);
		this.id = textResId;
		this.actionId = actionId;
	}
}
