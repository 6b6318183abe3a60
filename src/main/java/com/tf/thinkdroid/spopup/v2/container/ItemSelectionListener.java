/*
 * Every callback has an empty default body, so an implementation overrides only the events it
 * needs while the bar can still call all of them.
 */
package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.spopup.v2.ItemListener;

/**
 * Told of the tab bar's own buttons and parts: OK, cancel, dismiss, the guide button, the handle
 * and the border. A listener takes the events it cares about; the others pass by.
 */
public interface ItemSelectionListener extends ItemListener {

	/**
	 * The meaning of the flag is left to the caller; the default ignores it.
	 */
	default void onOkPressed(boolean flag) {
	}

	default void onCancelPressed(boolean flag) {
	}

	default void onDismissed(boolean flag) {
	}

	default void notifyGuideButtonChanged(boolean isOpened) {
	}

	default void notifyHandleChanged(boolean isOpened) {
	}

	default void notifyBorderChanged(boolean isOpened) {
	}
}
