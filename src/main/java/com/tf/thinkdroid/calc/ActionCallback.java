/*
 * Declares a single no-argument callback, onAction, for code that reacts to an action.
 */
package com.tf.thinkdroid.calc;

public interface ActionCallback {
    public void onAction();
}
