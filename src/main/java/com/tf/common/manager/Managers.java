/*
 * The public entry point that installs the provider ManagerProvider.getInstance returns from then
 * on.
 */
package com.tf.common.manager;

/**
 * Where the application registers its manager provider.
 */
public final class Managers {

	private Managers() {
	}

	public static void init(ManagerProvider provider) {
		ManagerProvider.setInstance(provider);
	}
}
