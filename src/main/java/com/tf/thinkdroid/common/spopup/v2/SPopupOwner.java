/*
 * Callbacks a popup controller makes on its host activity; the interface fixes only the calls and
 * leaves each response to the implementing activity.
 */
package com.tf.thinkdroid.common.spopup.v2;

/**
 * An activity that hosts SPopups: its popup controller tells it before a popup is shown, and when
 * the popup's action bar is folded or unfolded.
 */
public interface SPopupOwner {

	/** Brings the owner's popup state up to date. */
	public void updateSPopup();

	/** Called before a popup is shown, so the owner can make room for it. */
	public void onPrepareShowSPopup();

	public void foldedSPopupActionbar();

	public void unFoldedSPopupActionbar();
}
