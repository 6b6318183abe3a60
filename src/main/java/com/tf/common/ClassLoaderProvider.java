/*
 * Holds one process-wide class loader for classes loaded by name; setInstance swaps it and reads
 * share the same class lock.
 */
package com.tf.common;

/**
 * The class loader the filters and handlers loaded by name come from: this library's, unless
 * another is set (a secondary dex, a desktop class path).
 */
public class ClassLoaderProvider {

	/**
	 * Until setInstance is called, the loader is the one that loaded this class.
	 */
	private static ClassLoaderProvider instance = new ClassLoaderProvider(ClassLoaderProvider.class.getClassLoader());

	private final ClassLoader classLoader;

	public ClassLoaderProvider(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public static synchronized void setInstance(ClassLoaderProvider provider) {
		instance = provider;
	}

	public static synchronized ClassLoader getClassLoader() {
		return instance.classLoader;
	}
}
