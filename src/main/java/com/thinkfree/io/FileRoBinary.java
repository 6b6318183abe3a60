/*
 * Serves single bytes from an 8192-byte window that is refilled from a RandomAccessFile opened on
 * first use, and serves ranges by seeking that same handle directly. Both paths hold the object's
 * lock, so the shared file pointer and the window stay consistent. RoBinary.dispose calls release
 * once the last reference is gone; release closes the handle, empties the window and, for a
 * temporary binary, deletes the file. A read after release opens the file again.
 */
package com.thinkfree.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * A {@link RoBinary} over a file, read through a window of the file for random access. A
 * temporary file is deleted when the binary is disposed.
 */
public class FileRoBinary extends RoBinary {

	private static final int WINDOW = 8192;

	public final File srcFile;
	private final boolean temporary;
	private RandomAccessFile raf;
	private final byte[] window = new byte[WINDOW];
	/**
	 * -1 marks the window as empty, which forces the next byteAt to refill it; release sets it
	 * back for the same reason.
	 */
	private long windowStart = -1;
	private int windowLength;

	public FileRoBinary(File file) {
		this(file, false);
	}

	public FileRoBinary(File file, boolean temporary) {
		this.srcFile = file;
		this.temporary = temporary;
		this.path = file.getAbsolutePath();
	}

	@Override
	public synchronized int byteAt(int index) {
		// Refills whenever index falls outside [windowStart, windowStart + windowLength); e.g.
		// with windowStart 0 and windowLength 8192, index 8192 causes a new read starting at 8192.
		if (windowStart < 0 || index < windowStart || index >= windowStart + windowLength) {
			try {
				if (raf == null) {
					raf = new RandomAccessFile(srcFile, "r");
				}
				raf.seek(index);
				// read returns -1 at end of file, and clamping that to 0 lets the check below
				// report an index past the end as out of bounds.
				windowLength = Math.max(raf.read(window), 0);
				windowStart = index;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			if (windowLength == 0) {
				throw new IndexOutOfBoundsException(String.valueOf(index));
			}
		}
		return window[(int) (index - windowStart)] & 0xFF;
	}

	@Override
	public int getSize() {
		return (int) srcFile.length();
	}

	@Override
	public synchronized byte[] getBytes(int offset, int length) {
		byte[] buf = new byte[length];
		try {
			if (raf == null) {
				raf = new RandomAccessFile(srcFile, "r");
			}
			raf.seek(offset);
			// readFully throws EOFException, rethrown unchecked, when fewer than length bytes
			// remain. Since byteAt always seeks before it reads, moving the file pointer here does
			// not invalidate its window.
			raf.readFully(buf);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return buf;
	}

	@Override
	protected synchronized void release() {
		IOUtils.closeQuietly(raf);
		raf = null;
		windowStart = -1;
		if (temporary) {
			srcFile.delete();
		}
	}
}
