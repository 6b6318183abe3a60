/*
 * Writes values to a record body low byte first, so putInt(0x12345678) gives 78 56 34 12.
 */
package com.tf.drawing.filter.record;

import java.io.ByteArrayOutputStream;

/**
 * Puts little-endian numbers into a record's body.
 */
final class RecordBytes {
	private RecordBytes() {
	}

	static void putShort(ByteArrayOutputStream out, int v) {
		out.write(v & 0xff);
		out.write((v >>> 8) & 0xff);
	}

	static void putInt(ByteArrayOutputStream out, int v) {
		putShort(out, v);
		// The unsigned shift brings the high half down, so negative values split into two halves
		// as well.
		putShort(out, v >>> 16);
	}
}
