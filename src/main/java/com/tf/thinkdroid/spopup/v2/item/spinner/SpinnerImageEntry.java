/*
 * Holds the resources of one picture entry of a spinner; the constructor takes the name and image
 * resources and reuses the image id as the action id.
 */
package com.tf.thinkdroid.spopup.v2.item.spinner;

/**
 * A spinner entry shown as a picture: its drawable, found again by that resource id, which is
 * also the action it runs when picked, and the string resource naming it.
 */
public final class SpinnerImageEntry {

	public final int imageRes;

	public final int actionId;

	public final int nameRes;

	/** What the picture is, for accessibility; null until an item names it. */
	public String description = null;

	public SpinnerImageEntry(int nameRes, int imageRes) {
		this.nameRes = nameRes;
		this.imageRes = imageRes;
		// actionId always equals imageRes, so no separate action id can be given.
		this.actionId = imageRes;
	}
}
