/*
 * Listener with one call for each change in storage state, told by the mount receiver.
 */
package com.tf.thinkdroid.common.receiver;

/**
 * Told by MediaMountReceiver when storage media is mounted or unmounted.
 */
public interface ShapeDecorator {

	void onMounted();

	void onUnmounted();
}
