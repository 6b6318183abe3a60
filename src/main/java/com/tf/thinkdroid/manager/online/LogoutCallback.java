/*
 * Callback invoked once a logout task has finished.
 */
package com.tf.thinkdroid.manager.online;

public interface LogoutCallback {
	public void onLogout();
}
