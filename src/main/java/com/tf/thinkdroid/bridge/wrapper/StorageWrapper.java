/*
 * Reports where the shared storage is mounted and whether it can be written to, using Android's
 * Environment.
 */
package com.tf.thinkdroid.bridge.wrapper;

import android.os.Environment;

import java.io.File;

/**
 * The device's shared storage as the file screens start from it.
 */
public final class StorageWrapper {

	/**
	 * The folder the file screens open first: the root of the shared storage.
	 */
	public static String getDefaultDirectory() {
		// Gives the path even when the storage is not mounted, so callers wanting to write should
		// also check isRootWritable.
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Whether files may be written in the root of the shared storage.
	 */
	public static boolean isRootWritable() {
		File root = Environment.getExternalStorageDirectory();
		// The storage must be mounted read-write, and the root directory itself must report
		// writable, before this gives true.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && root.canWrite();
	}
}
