/*
 * ActionFrameWorkActivity implements it, hiding the action bar while full.
 */
package com.tf.thinkdroid.common.app;

/**
 * Told by FullScreener when the screen enters or leaves full-screen mode.
 */
public interface FullScreenClient {

	public void onModeChanged(boolean full);
}
