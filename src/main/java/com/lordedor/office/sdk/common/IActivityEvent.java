package com.lordedor.office.sdk.common;

/**
 * Tells the host application when a document screen that the SDK opened starts and ends.
 */
public interface IActivityEvent {
	/**
	 * A document screen opened the given file.
	 */
	void onActivityStarted(String filePath);

	/**
	 * The document screen showing the given file has closed.
	 */
	void onActivityFinished(String filePath);
}
