/*
 * Loads a named zip entry fully into a byte array on first access through the synchronized data(),
 * which byteAt, getSize and getBytes all share. release drops the array, so a later read loads the
 * entry again from the same ZipFile, which must therefore stay open while the binary is in use.
 */
package com.thinkfree.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** One entry of a zip file, read into memory when first used. */
public class ZipEntryRoBinary extends RoBinary {

	private final ZipFile zip;
	private final String name;
	private byte[] data;

	public ZipEntryRoBinary(ZipFile zip, String name) {
		this.zip = zip;
		this.name = name;
	}

	private synchronized byte[] data() {
		if (data == null) {
			try {
				ZipEntry entry = zip.getEntry(name);
				if (entry == null) {
					// A missing entry is raised as an IOException so that it takes the same
					// unchecked path as a failed read.
					throw new IOException("no entry " + name);
				}
				InputStream in = zip.getInputStream(entry);
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					IOUtils.copy(in, out);
					data = out.toByteArray();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return data;
	}

	@Override
	public int byteAt(int index) {
		return data()[index] & 0xFF;
	}

	@Override
	public int getSize() {
		return data().length;
	}

	@Override
	public byte[] getBytes(int offset, int length) {
		byte[] buf = new byte[length];
		System.arraycopy(data(), offset, buf, 0, length);
		return buf;
	}

	@Override
	protected synchronized void release() {
		data = null;
	}
}
