/*
 * A singleton that reads the "user.name" system property on each call, with the empty string as
 * fallback.
 */
package com.tf.common.manager;

/** The user of the suite, named as author of comments and saved documents. */
public final class UserManager {

	private static final UserManager instance = new UserManager();

	private UserManager() {
	}

	public static UserManager getInstance() {
		return instance;
	}

	/** The user's name: the system's user name, empty if it has none. */
	public String getUserName() {
		return System.getProperty("user.name", "");
	}
}
