package com.tf.thinkdroid.calc.ctrl;

/**
 * Listens to a {@link ConditionController}: told on each update of the condition, so that the
 * action can enable or disable itself.
 */
public interface ControlListener {

	/**
	 * Called after the condition has been evaluated again.
	 */
	void updateEnableState();
}
