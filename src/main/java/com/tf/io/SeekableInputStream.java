/*
 * An input stream that tracks its offset and can move to any offset; skip is built on seek.
 */
package com.tf.io;

import java.io.IOException;
import java.io.InputStream;

/** An input stream that knows its position and can be moved to another. */
public abstract class SeekableInputStream extends InputStream {

	/** The offset of the next byte to be read. */
	public abstract long getPosition();

	/** Moves to the offset. */
	public abstract void seek(long position) throws IOException;

	@Override
	public long skip(long n) throws IOException {
		// A negative count skips nothing. The result is the distance actually moved: skipping 50
		// from position 100 lands at 150 and returns 50.
		long p = getPosition();
		seek(p + Math.max(n, 0));
		return getPosition() - p;
	}
}
