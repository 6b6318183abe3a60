/*
 * One callback carrying an untyped new value and the item id.
 */
package com.tf.thinkdroid.spopup.v2;

/**
 * Told when an item's value changes: the new value and the item's id.
 */
public interface ValueChangeListener extends ItemListener {

	void onValueChanged(Object value, int id);
}
