/*
 * Static helpers that write a record's numbers and bytes to an OutputStream, wrapping checked
 * IOException in UncheckedIOException so callers need no throws clause.
 */
package com.tf.drawing.filter.export;

import com.tf.drawing.filter.BinaryWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes little-endian numbers and bytes of a record straight to a stream (through
 * {@link BinaryWriter}); a failing stream throws UncheckedIOException.
 */
public final class StreamWriter {

	private StreamWriter() {
	}

	/** A signed 2-byte value. */
	public static void writeSInt2(OutputStream out, int v) {
		try {
			BinaryWriter.writeShort(out, v);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** An unsigned 4-byte value (its low four bytes). */
	public static void writeUInt4(OutputStream out, long v) {
		// The long is cut to its low 32 bits, so 0x100000002 writes 2 and 0xFFFFFFFF writes four
		// 0xFF bytes.
		BinaryWriter.writeUInt4(out, (int) v);
	}

	/**
	 * Writes every byte of data at the stream's current place.
	 */
	public static void writeByteArray(OutputStream out, byte[] data) {
		try {
			out.write(data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
