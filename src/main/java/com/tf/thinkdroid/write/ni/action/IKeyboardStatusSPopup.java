/*
 * A single query that popups use to learn whether the soft keyboard is up.
 */
package com.tf.thinkdroid.write.ni.action;

/**
 * Tells the popups whether the soft keyboard is showing.
 */
public interface IKeyboardStatusSPopup {

	boolean getShowingKeyboard();
}
