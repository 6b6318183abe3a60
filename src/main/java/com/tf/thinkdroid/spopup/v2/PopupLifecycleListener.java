/*
 * Four lifecycle callbacks, each receiving only the id of the popup concerned.
 */
package com.tf.thinkdroid.spopup.v2;

/**
 * Told when a popup is shown, hidden, docked or undocked, with the popup's id.
 */
public interface PopupLifecycleListener extends ItemListener {

	void onPopupShown(int popupId);

	void onPopupHidden(int popupId);

	void onPopupDocked(int popupId);

	void onPopupUndocked(int popupId);
}
