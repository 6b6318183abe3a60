package com.thinkfree.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IOUtils {

	/**
	 * Closes the given stream, ignoring a null stream and any error on closing.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// ignored: the stream is being given up
		}
	}
}
