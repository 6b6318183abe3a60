/*
 * Creates one shared reader factory on first use by loading a fixed class name through
 * ClassLoaderProvider and instantiating it. The getter is synchronized, so only one instance is
 * ever created. A failure becomes IllegalStateException, and because shared stays null the next
 * call tries again.
 */
package com.thinkfree.ole;

import com.tf.common.ClassLoaderProvider;

/** Gives the shared factory of OLE2 readers, loaded by name as an optional part. */
public final class OleFileSystemFactory {

	private static final String FACTORY = "com.tf.fastole2.TFOleFsFactory";
	private static IOleFileSystemFactory shared;

	private OleFileSystemFactory() {
	}

	public static synchronized IOleFileSystemFactory getShared() {
		if (shared == null) {
			try {
				shared = (IOleFileSystemFactory) ClassLoaderProvider.getClassLoader().loadClass(FACTORY).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("no OLE2 reader: " + FACTORY, e);
			}
		}
		return shared;
	}
}
