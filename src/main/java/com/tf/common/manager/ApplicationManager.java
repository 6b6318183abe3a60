/*
 * Holds one process-wide application name in an eagerly created singleton; any caller may set it,
 * and later reads see the latest value.
 */
package com.tf.common.manager;

/**
 * The running application as a whole: its name, which the document writers record in the files
 * they save. The application's screens set it when they start.
 */
public final class ApplicationManager {

	private static final ApplicationManager instance = new ApplicationManager();

	/**
	 * Null until setApplicationName is called.
	 */
	private String applicationName;

	private ApplicationManager() {
	}

	public static ApplicationManager getInstance() {
		return instance;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String _name) {
		applicationName = _name;
	}
}
