/*
 * Splits a variant record's body into a one-byte kind and the bytes that follow, leaving the value
 * undecoded for the caller to interpret by that kind. parseData needs the body already present in
 * data.
 */
package com.tf.show.filter.binary.record.anim;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.show.filter.binary.anim.BinaryField;

/**
 * TimeVariant atom (0xF142): a value an animation sets or the value of a time property. Its body
 * is the value's kind in one byte (0 boolean, 1 integer, 2 float, 3 string) and the value's bytes
 * after it, which BinaryAnimConverter reads by the kind.
 */
public class BRAnimVariant extends MAtom {

	/** the value's kind */
	public BinaryField.Byte type;

	/** the value's bytes */
	public BinaryField.ByteArray value;

	public BRAnimVariant(MHeader header) {
		super(header);
	}

	@Override
	public void parseData() {
		type = new BinaryField.Byte(Integer.valueOf(byteAt(0)));
		// The max with 0 keeps an empty body from giving a negative array size; a one-byte body
		// gives an empty value.
		byte[] bytes = new byte[Math.max(data.length - 1, 0)];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) data[i + 1];
		}
		value = new BinaryField.ByteArray(bytes);
	}
}
