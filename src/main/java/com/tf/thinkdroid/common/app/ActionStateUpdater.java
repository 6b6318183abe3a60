package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.common.widget.IActionbarManager;

/**
 * This interface provides the method to update state of the action i.e. enable/disable/selected
 */
public interface ActionStateUpdater {

	/**
	 * Updates state for given action.
	 *
	 * @param actionbar Object which contains current action list.
	 * @param action Action to be updated.
	 * @return Boolean value indicates the update is successful or not.
	 */
	public boolean updateActionState(IActionbarManager actionbar, Action action);

	/**
	 * Updates state of the action which belongs to specific action type.
	 *
	 * @param actionbar Object which contains current action list.
	 * @param action Action to be updated.
	 * @return Boolean value indicates the update is successful or not.
	 */
	public boolean updateActionTypeState(IActionbarManager actionbar, Action action);
}
