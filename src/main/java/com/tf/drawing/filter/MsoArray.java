/*
 * Array property whose bytes are supplied ready-made. create narrows each int to its low byte, and
 * getData hands out a fresh copy, so callers cannot change the stored bytes.
 */
package com.tf.drawing.filter;

/**
 * An array property given as its bytes, header included (each int of the source one byte).
 */
public class MsoArray extends MsoArrayProperty {
	private final byte[] data;

	private MsoArray(int id, byte[] data) {
		super(id);
		this.data = data;
	}

	/** The array property id whose data are the low bytes of the values. */
	public static MsoArrayProperty create(int id, int[] bytes) {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = (byte) bytes[i];
		}
		return new MsoArray(id, data);
	}

	@Override
	public byte[] getData() {
		return data.clone();
	}
}
