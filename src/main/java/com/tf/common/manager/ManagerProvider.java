/*
 * Keeps one static provider, set only through Managers.init because setInstance is
 * package-private, and null until then; the undo manager it hands out is UndoManager's shared
 * instance, not one per provider.
 */
package com.tf.common.manager;

import com.tf.spreadsheet.doc.UndoManager;

/**
 * Gives the document models the services of the application they run in. The application
 * registers its provider through Managers.init before a document is loaded.
 */
public abstract class ManagerProvider {

	private static ManagerProvider instance;

	/**
	 * The provider the application registered, or null before it did.
	 */
	/**
	 * The spreadsheet model's environment the application installed (UndoManager.setInstance).
	 */
	public UndoManager getManager() {
		return UndoManager.getInstance();
	}

	public static ManagerProvider getInstance() {
		return instance;
	}

	static void setInstance(ManagerProvider provider) {
		instance = provider;
	}
}
