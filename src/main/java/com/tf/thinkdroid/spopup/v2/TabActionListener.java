/*
 * Tab callbacks, each with a group id; ClickHandler passes -1 together with the tab's id.
 */
package com.tf.thinkdroid.spopup.v2;

/**
 * Told when the user changes the tab, the sub tab content, or opens or closes the guide.
 */
public interface TabActionListener extends ItemListener {

	void onTabActionChanged(int groupId, int actionId);

	void onTabActionContentChanged(int groupId, int contentItemId);

	void onGuideButtonChanged(int groupId, boolean opened);
}
