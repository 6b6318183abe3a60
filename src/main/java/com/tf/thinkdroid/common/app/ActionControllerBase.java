package com.tf.thinkdroid.common.app;

/**
 * Decides which actions of a document screen are offered: in read-only mode the editing actions
 * are hidden.
 */
public interface ActionControllerBase {

	public void setReadOnlyMode(boolean readOnly);

	public boolean isReadOnlyMode();

	/**
	 * Applies the modes to the action bar's items.
	 */
	public void actionStateRebuild();
}
