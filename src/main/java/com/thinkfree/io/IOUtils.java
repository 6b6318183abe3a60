/*
 * copy moves a stream in 8192-byte chunks while counting itself in IoState.running and checking
 * IoState.aborted before every read, so another thread can stop all copies through
 * IoState.apply(true). readString is built on copy, so an abort cuts its text short too.
 * closeQuietly ignores close failures, and deleteDirectory empties subdirectories depth-first
 * before removing dir.
 */
package com.thinkfree.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream and file helpers. */
public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * Copies the stream to its end, unless {@link IoState#apply(boolean)} asks to stop first.
	 *
	 * @return the number of bytes copied
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		long total = 0;
		int n;
		// The counter is changed under the IoState class lock because ++ on a volatile is not
		// atomic; the finally block undoes it even when a read or write throws.
		synchronized (IoState.class) {
			IoState.running++;
		}
		try {
			// The flag is polled only between chunks, so a stop takes effect after the chunk in
			// flight. Nothing here clears it, so while it stays true every copy returns 0 at once.
			while (!IoState.aborted && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				total += n;
			}
		} catch (IOException e) {
			IoState.error = true;
			throw e;
		} finally {
			synchronized (IoState.class) {
				IoState.running--;
			}
		}
		return total;
	}

	/** Whether the last copies were asked to stop. */
	public static boolean isAborted() {
		return IoState.aborted;
	}

	public static void setAborted(boolean aborted) {
		IoState.aborted = aborted;
	}

	public static void setErrorFlag(boolean error) {
		IoState.error = error;
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do with it
			}
		}
	}

	/** Reads the stream to its end as text in the platform's encoding. */
	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString();
	}

	/** Deletes the directory with everything in it. */
	public static boolean deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f);
				} else {
					f.delete();
				}
			}
		}
		// Reports only whether dir itself was removed; a child that could not be deleted leaves
		// dir non-empty, and the result is then false.
		return dir.delete();
	}
}
