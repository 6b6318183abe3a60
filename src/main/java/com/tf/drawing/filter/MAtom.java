/*
 * Leaf Escher record whose body is a list of bytes. parseData turns data into fields, and toData
 * encodes them back. writeBody and BinaryWriter.computeLength both take the body bytes and their
 * length from toData.
 */
package com.tf.drawing.filter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An Escher record holding bytes. Records with fields of their own encode them in toData and
 * read them back in parseData; others keep their bytes in data (one byte each).
 */
public class MAtom extends MRecord {
	/** the body's bytes, one in each int */
	public int[] data;

	public MAtom(MHeader header) {
		super(header);
	}

	/** The body: the record's fields, or the bytes it was read with. */
	protected byte[] toData() {
		// With no data the body is empty, so the record writes as a bare 8-byte header.
		if (data == null) {
			return new byte[0];
		}
		byte[] b = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// The cast keeps only the low 8 bits of each int.
			b[i] = (byte) data[i];
		}
		return b;
	}

	/** Reads the record's fields from data; a record without fields keeps the bytes only. */
	public void parseData() {
	}

	/** The body's byte at the index. */
	protected final int byteAt(int index) {
		// The mask returns 0..255 even when the int holds a negative byte value such as -1, which
		// gives 255.
		return data[index] & 0xff;
	}

	/** The body's first four bytes as a little-endian int (an atom holding one number). */
	public int getIntValue() {
		return intAt(0);
	}

	protected final int shortAt(int index) {
		return BinaryWriter.toShort(byteAt(index), byteAt(index + 1));
	}

	protected final int intAt(int index) {
		return BinaryWriter.toInt(byteAt(index), byteAt(index + 1), byteAt(index + 2), byteAt(index + 3));
	}

	@Override
	protected void writeBody(OutputStream out) throws IOException {
		out.write(toData());
	}

	@Override
	public Object clone() {
		MAtom copy = new MAtom((MHeader) getHeader().clone());
		// The header and the data array are cloned, so editing the copy's bytes leaves this
		// record's bytes alone.
		copy.data = data != null ? data.clone() : null;
		return copy;
	}
}
