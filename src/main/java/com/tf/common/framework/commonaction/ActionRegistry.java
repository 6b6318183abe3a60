/*
 * Holds one shared save service, an AndroidSaveActionHelper created when this class is first used.
 */
package com.tf.common.framework.commonaction;

/** Gives the save service the common save actions run through. */
final class ActionRegistry {

	private static final SaveService service = new AndroidSaveActionHelper();

	private ActionRegistry() {
	}

	static SaveService getInstance() {
		return service;
	}
}
