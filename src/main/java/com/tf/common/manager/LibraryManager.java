/*
 * A singleton whose dots per inch come from AwtUtils.getScreenDpi on every call, not from a stored
 * value.
 */
package com.tf.common.manager;

import com.tf.common.awt.AwtUtils;

/**
 * The office library's settings the document models read: the dots per inch of the screen the
 * documents are shown on.
 */
public final class LibraryManager {

	private static final LibraryManager instance = new LibraryManager();

	private LibraryManager() {
	}

	public static LibraryManager getInstance() {
		return instance;
	}

	public int getDpi() {
		return AwtUtils.getScreenDpi();
	}
}
