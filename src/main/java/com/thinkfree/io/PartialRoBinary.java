package com.thinkfree.io;

import java.io.IOException;
import java.io.InputStream;

/** A range of another {@link RoBinary}. */
public class PartialRoBinary extends RoBinary {

	protected final RoBinary parent;
	protected final int offset;
	protected final int length;

	public PartialRoBinary(RoBinary parent, int offset, int length) {
		this.parent = parent;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public int byteAt(int index) {
		if (index < 0 || index >= length) {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
		return parent.byteAt(offset + index);
	}

	@Override
	public int getSize() {
		return length;
	}

	@Override
	public byte[] getBytes(int off, int len) {
		return parent.getBytes(offset + off, len);
	}

	@Override
	public InputStream getInputStream() {
		final InputStream in = parent.getInputStream();
		try {
			long skipped = 0;
			while (skipped < offset) {
				long n = in.skip(offset - skipped);
				if (n <= 0) {
					break;
				}
				skipped += n;
			}
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return new InputStream() {
			private int left = length;

			@Override
			public int read() throws IOException {
				if (left <= 0) {
					return -1;
				}
				int b = in.read();
				if (b >= 0) {
					left--;
				}
				return b;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (left <= 0) {
					return -1;
				}
				int n = in.read(b, off, Math.min(len, left));
				if (n > 0) {
					left -= n;
				}
				return n;
			}

			@Override
			public void close() throws IOException {
				in.close();
			}
		};
	}
}
