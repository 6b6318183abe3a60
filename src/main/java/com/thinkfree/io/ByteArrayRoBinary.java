/*
 * Serves RoBinary reads straight from a byte array.
 */
package com.thinkfree.io;

/** A {@link RoBinary} over a byte array. */
public class ByteArrayRoBinary extends RoBinary {

	public final byte[] source;

	public ByteArrayRoBinary(byte[] source) {
		// The array is kept, not copied, so later writes to it show through.
		this.source = source;
	}

	@Override
	public int byteAt(int index) {
		// Masking yields 0 to 255, so the byte 0xF0 reads as 240 rather than -16.
		return source[index] & 0xFF;
	}

	@Override
	public int getSize() {
		return source.length;
	}

	@Override
	public byte[] getBytes(int offset, int length) {
		byte[] buf = new byte[length];
		System.arraycopy(source, offset, buf, 0, length);
		return buf;
	}
}
