/*
 * Holds a copy of the given integers and encodes them afresh on every getData call: the array
 * header first, then each value as a little-endian 4-byte int.
 */
package com.tf.drawing.filter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * An array property of 4-byte integers (e.g. a table's row heights, 0x3A0).
 */
public class MsoIntegerArray extends MsoArrayProperty {
	private final Integer[] values;

	public MsoIntegerArray(int id, Integer[] values) {
		super(id);
		this.values = values.clone();
	}

	public int size() {
		return values.length;
	}

	public Integer get(int index) {
		return values[index];
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The element count and the allocated count are both the array length, and the element
			// size is 4, so three values give 6 + 12 = 18 bytes.
			BinaryWriter.writeShort(out, values.length);
			BinaryWriter.writeShort(out, values.length);
			BinaryWriter.writeShort(out, 4);
			for (int i = 0; i < values.length; i++) {
				BinaryWriter.writeInt(out, values[i].intValue());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
