/*
 * Remembers which native libraries it has loaded, so System.loadLibrary runs only once per name,
 * and stores boolean engine options by name. Every change to the shared set and map goes through
 * the class lock. The one-argument loadLibrary turns a load failure into a logged false.
 */
package com.tf.common.util;

import com.tf.base.TFLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads the suite's native libraries once each, and keeps the options given to the native
 * engines.
 */
public final class NativeLibraryLoader {

	/**
	 * Holds the names loaded through this class, guarded by the class lock.
	 */
	private static final Set<String> loaded = new HashSet<String>();
	private static final Map<String, Boolean> options = new HashMap<String, Boolean>();

	private NativeLibraryLoader() {
	}

	/** Loads the library if it is not loaded yet; false if the platform does not have it. */
	public static boolean loadLibrary(String name) {
		try {
			return loadLibrary(name, true);
		} catch (UnsatisfiedLinkError e) {
			TFLog.warn(TFLog.Category.COMMON, "could not load native library " + name, e);
			return false;
		}
	}

	/**
	 * Loads the library if it is not loaded yet.
	 *
	 * @param required whether a library that cannot be loaded is an error, thrown as
	 *            {@link UnsatisfiedLinkError}; else false is returned
	 */
	public static synchronized boolean loadLibrary(String name, boolean required) {
		// A repeated name returns at once without asking the runtime again.
		if (loaded.contains(name)) {
			return true;
		}
		try {
			System.loadLibrary(name);
		} catch (UnsatisfiedLinkError e) {
			if (required) {
				throw e;
			}
			return false;
		}
		// A name is recorded only after its load succeeds, so a name that failed is tried again on
		// the next call.
		loaded.add(name);
		return true;
	}

	/** Turns a native feature on (loading its library) or marks it off. */
	public static synchronized void setFeature(String library, boolean enabled) {
		if (enabled) {
			loadLibrary(library, false);
		} else {
			// Removing the name only clears this record; the next loadLibrary call for it asks
			// System.loadLibrary again.
			loaded.remove(library);
		}
	}

	/** Sets an option of the native engines. */
	public static synchronized void setOption(String name, Boolean value) {
		// A null value is stored as given.
		options.put(name, value);
	}
}
