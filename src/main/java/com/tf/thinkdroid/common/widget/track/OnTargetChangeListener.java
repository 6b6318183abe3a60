/*
 * A callback given the previous target and the new target of a tracker when it changes.
 */
package com.tf.thinkdroid.common.widget.track;

/**
 * Told when the object a tracker follows changes.
 */
public interface OnTargetChangeListener {

	public void onTargetChange(Object oldTarget, Object newTarget);
}
