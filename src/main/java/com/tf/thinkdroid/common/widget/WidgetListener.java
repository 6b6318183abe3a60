/*
 * Callback run before the options menu shows, given the action bar manager to update item states.
 */
package com.tf.thinkdroid.common.widget;

/**
 * Told before the options menu shows, to set the items' state through the action bar manager.
 */
public interface WidgetListener {

	public boolean onPrepareOptionsMenu(IActionbarManager actionbarManager);
}
