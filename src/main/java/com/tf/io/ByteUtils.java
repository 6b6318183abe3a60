/*
 * Writes shorts and ints into a byte array at an offset, low byte first.
 */
package com.tf.io;

/** Writes numbers into byte arrays, little-endian as the binary formats keep them. */
public final class ByteUtils {

	private ByteUtils() {
	}

	public static void putShort(byte[] buf, int offset, short value) {
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >> 8);
	}

	/**
	 * putInt(buf, 0, 0x01020304) stores 04, 03, 02, 01 in buf[0] through buf[3].
	 */
	public static void putInt(byte[] buf, int offset, int value) {
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >> 8);
		buf[offset + 2] = (byte) (value >> 16);
		buf[offset + 3] = (byte) (value >> 24);
	}
}
