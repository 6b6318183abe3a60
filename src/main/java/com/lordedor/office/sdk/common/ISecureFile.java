/*
 * A callback set through which the office screens do file I/O by path: prepare first, then read or
 * save, then end.
 */
package com.lordedor.office.sdk.common;

/**
 * The host application's secure storage. When it is registered, the office screens read and save
 * documents through it instead of the file system.
 */
public interface ISecureFile {

	/**
	 * Tells the prepare and end calls whether the transfer reads or writes.
	 */
	enum FT_MODE {
		SF_READ, SF_WRITE
	}

	/**
	 * Called before a file is read or written; the result is handed back to the office screen.
	 */
	int prepareFileTransfer(FT_MODE mode, String path);

	/**
	 * Called once the read or write of the file has ended.
	 */
	void endFileTransfer(FT_MODE mode, String path);

	byte[] readFileData(String path);

	/**
	 * append tells whether data goes after what the file already holds or replaces it.
	 */
	void saveFileData(String path, byte[] data, boolean append);

	long length(String path);

	void onError(String message);
}
