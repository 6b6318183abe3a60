package com.tf.thinkdroid.spopup.v2;

/**
 * All that a popup tells its listeners: its lifecycle, tab changes, item selections and value
 * changes.
 */
public interface PopupEventListener extends PopupLifecycleListener, TabActionListener,
		ItemSelectedListener, ValueChangeListener {
}
