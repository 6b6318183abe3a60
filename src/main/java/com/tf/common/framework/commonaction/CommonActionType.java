/*
 * Maps a module type number to its save delegate class name; fromType searches the constants in
 * order and falls back to NONE.
 */
package com.tf.common.framework.commonaction;

/** The common actions of each module, by the module's type: the class that saves its documents. */
enum CommonActionType {

	CALC(1, "com.tf.thinkdroid.calc.edit.CalcAndroidSaveActionDelegator"),
	/**
	 * The word processor names no save class here, just like NONE.
	 */
	WRITE(2, null),
	SHOW(3, "com.tf.thinkdroid.show.action.AndroidDefaultShowSaveActionDelegator"),
	NONE(-1, null);

	final int type;
	/** The module's {@link SaveActionDelegate} class, or null if it has none. */
	final String saveAction;

	private CommonActionType(int type, String saveAction) {
		this.type = type;
		this.saveAction = saveAction;
	}

	static CommonActionType fromType(int type) {
		for (CommonActionType t : values()) {
			if (t.type == type) {
				return t;
			}
		}
		return NONE;
	}
}
