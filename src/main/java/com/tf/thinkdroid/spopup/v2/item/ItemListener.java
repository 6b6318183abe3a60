/*
 * Declares one callback carrying an int event type.
 */
package com.tf.thinkdroid.spopup.v2.item;

/**
 * Told of an event on a list entry, as the removal of a deletable entry, with the entry's
 * position.
 */
public interface ItemListener {

	void onEvent(int eventType);
}
