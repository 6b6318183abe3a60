/*
 * Base for read-only byte sources: subclasses supply byteAt and getSize, and usually override
 * getBytes(int,int), and the stream, array, writeTo, equality and digest helpers all go through
 * those. The lifetime is counted: a binary starts with one reference, retain adds one, and dispose
 * removes one, calling release only when the count reaches zero. The factories choose the backing:
 * a byte array for wrap or for a create without a session, otherwise a temporary FileRoBinary.
 */
package com.thinkfree.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import com.tf.io.SeekableInputStream;

/**
 * Read-only binary data: a whole document, a part of it or an image. It is read by random access
 * ({@link #byteAt(int)}, {@link #getBytes(int, int)}) or as a stream, and released by
 * {@link #dispose()} once every {@link #retain()} is matched.
 */
public abstract class RoBinary {

	/** The MD4 digest of the content, when an Escher blip has computed or read it. */
	public byte[] md4;

	/** The file the content came from, if any. */
	public String path;

	/**
	 * Guarded by this; release runs only on the step down to exactly 0.
	 */
	private int refCount = 1;

	/** The byte at the given index. */
	public abstract int byteAt(int index);

	/** The number of bytes. */
	public abstract int getSize();

	/** A stream over the bytes that can be moved ({@link SeekableInputStream#seek(long)}). */
	public InputStream getInputStream() {
		// Each stream keeps its own position and an 8192-byte cache filled from getBytes, so
		// several streams over one binary never disturb each other.
		return new SeekableInputStream() {
			private final byte[] buf = new byte[8192];
			private long bufStart;
			private int bufLength;
			private long pos;

			@Override
			public long getPosition() {
				return pos;
			}

			@Override
			public void seek(long position) {
				// The position is clamped to [0, getSize()], so seeking past the end makes the
				// next read return -1 instead of throwing.
				pos = Math.min(Math.max(position, 0), getSize());
			}

			private boolean fill() {
				// A hit needs pos in [bufStart, bufStart + bufLength); otherwise up to 8192 bytes
				// are fetched from pos, e.g. size 10000 and pos 9000 fetch 1000.
				if (pos >= bufStart && pos < bufStart + bufLength) {
					return true;
				}
				int size = getSize();
				if (pos >= size) {
					return false;
				}
				bufStart = pos;
				bufLength = (int) Math.min(buf.length, size - pos);
				System.arraycopy(getBytes((int) pos, bufLength), 0, buf, 0, bufLength);
				return true;
			}

			@Override
			public int read() {
				if (!fill()) {
					return -1;
				}
				return buf[(int) (pos++ - bufStart)] & 0xFF;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				if (len == 0) {
					return 0;
				}
				if (!fill()) {
					return -1;
				}
				// At most what is left in the cache is returned, so a read can be shorter than len
				// before the end, as InputStream allows.
				int n = (int) Math.min(len, bufStart + bufLength - pos);
				System.arraycopy(buf, (int) (pos - bufStart), b, off, n);
				pos += n;
				return n;
			}

			@Override
			public int available() {
				return (int) (getSize() - pos);
			}
		};
	}

	/** Releases what holds the data (a temporary file, a buffer). */
	protected void release() {
	}

	public byte[] getBytes() {
		return getBytes(0, getSize());
	}

	/**
	 * The default reads byte by byte through byteAt; the subclasses here override it with bulk
	 * reads.
	 */
	public byte[] getBytes(int offset, int length) {
		byte[] buf = new byte[length];
		for (int i = 0; i < length; i++) {
			buf[i] = (byte) byteAt(offset + i);
		}
		return buf;
	}

	public void writeTo(OutputStream out) throws IOException {
		InputStream in = getInputStream();
		try {
			// Goes through IOUtils.copy, so an IoState abort can end the write early without any
			// exception.
			IOUtils.copy(in, out);
		} finally {
			in.close();
		}
	}

	public boolean contentEquals(RoBinary other) {
		if (other == this) {
			return true;
		}
		// Comparing sizes first avoids reading both binaries when the lengths differ; otherwise
		// both are read in full.
		if (other == null || other.getSize() != getSize()) {
			return false;
		}
		return java.util.Arrays.equals(getBytes(), other.getBytes());
	}

	/**
	 * The MD4 digest of the content (16 bytes); with store, it is kept in {@link #md4} too.
	 */
	public byte[] computeDigest(boolean store) {
		byte[] digest = MD4.digest(getBytes());
		if (store) {
			md4 = digest;
		}
		return digest;
	}

	public synchronized RoBinary retain() {
		refCount++;
		return this;
	}

	public void dispose() {
		boolean last;
		synchronized (this) {
			// Only the decrement is locked, and release runs outside the lock on the one call that
			// reaches zero.
			last = --refCount == 0;
		}
		if (last) {
			release();
		}
	}

	public static ByteArrayRoBinary wrap(byte[] bytes) {
		return new ByteArrayRoBinary(bytes);
	}

	public static FileRoBinary fromFile(File file) {
		return new FileRoBinary(file);
	}

	/**
	 * Reads the stream to its end: into a temporary file of the session when there is one,
	 * else into memory. The caller closes the stream.
	 *
	 * @param suffix the suffix of the temporary file, or null
	 */
	public static RoBinary create(InputStream in, DocumentSession session, String suffix) throws IOException {
		if (session == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IOUtils.copy(in, out);
			return wrap(out.toByteArray());
		}
		// The returned binary owns the file: passing true makes its release delete it.
		File file = session.createTempFile("robinary", suffix);
		copyToFile(in, file, -1);
		return new FileRoBinary(file, true);
	}

	/**
	 * Reads the stream to its end as create does; a failed read is thrown unchecked.
	 */
	public static RoBinary fromStream(InputStream in, DocumentSession session, String suffix) {
		try {
			return create(in, session, suffix);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Copies at most limit bytes of the stream (all of them if limit is negative) into the file.
	 *
	 * @return the number of bytes copied
	 */
	public static long copyToFile(InputStream in, File file, int limit) throws IOException {
		OutputStream out = new FileOutputStream(file);
		long total = 0;
		try {
			byte[] buf = new byte[8192];
			int n;
			// Each read asks only for what the limit still allows: with limit 10000 and full
			// reads, 8192 then 1808 bytes, so the stream is never read past the limit; a limit of
			// 0 copies nothing.
			while ((limit < 0 || total < limit)
					&& (n = in.read(buf, 0, limit < 0 ? buf.length : (int) Math.min(buf.length, limit - total))) != -1) {
				out.write(buf, 0, n);
				total += n;
			}
		} finally {
			out.close();
		}
		return total;
	}
}
