/*
 * ActionFrameWorkActivity sets the read-only mode from the SDK configuration once, then calls
 * actionStateRebuild each time the options menu is created.
 */
package com.tf.thinkdroid.common.app;

/**
 * Decides which actions of a document screen are offered: in read-only mode the editing actions
 * are hidden; sharing, saving and saving as can each be hidden.
 */
public interface ActionControllerBase {

	public void setReadOnlyMode(boolean readOnly);

	public boolean isReadOnlyMode();

	public boolean isShareVisible();

	public boolean isSaveVisible();

	public boolean isSaveAsVisible();

	/**
	 * Applies the modes to the action bar's items.
	 */
	public void actionStateRebuild();
}
