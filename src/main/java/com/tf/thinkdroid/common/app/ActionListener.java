package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.common.spopup.PopupActionHandler;

/**
 * This interface provides a methods to handle actions defined in actions.
 */
public interface ActionListener {
	
	/**
	 * Handles the given action.
	 * @param action the action to be handled.
	 */
	public void actionPerformed(Action action);
	
	/**
	 * Gets action performer for this action listener.
	 * @return The popup action handler of this action listener
	 */
	public PopupActionHandler getActionPerformer();	
}
