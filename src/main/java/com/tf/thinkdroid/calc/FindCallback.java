/*
 * Callback with a single hook, run when a find session is dismissed.
 */
package com.tf.thinkdroid.calc;

public interface FindCallback {
	public void onDismiss();
}
