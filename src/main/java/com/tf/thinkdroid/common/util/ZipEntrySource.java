/*
 * Supplies zip entries by index, so their contents are opened only when needed.
 */
package com.tf.thinkdroid.common.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * The entries of a zip that {@link FileNameUtils#zip(String, ZipEntrySource)} writes, each made
 * when it is asked for.
 */
public interface ZipEntrySource {

	/**
	 * The number of entries; indexes passed to getName and getInputStream run from 0 to one less
	 * than this.
	 */
	public int getCount();

	public String getName(int index);

	/**
	 * The content of the entry; null leaves the entry out.
	 */
	public InputStream getInputStream(int index) throws IOException;
}
