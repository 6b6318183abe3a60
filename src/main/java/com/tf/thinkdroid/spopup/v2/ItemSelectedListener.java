/*
 * One callback for a picked item; the click listeners here pass group -1.
 */
package com.tf.thinkdroid.spopup.v2;

/**
 * Told when the user picks an item: the group (popup or row) and the item's id.
 */
public interface ItemSelectedListener extends ItemListener {

	void onItemSelected(int groupId, int itemId);
}
