/*
 * Pairs a decoded field with the number of bytes its decoder consumed.
 */
package com.tf.show.filter.binary.anim;

/**
 * A value read by a {@link FieldDecoder} and how many bytes it took.
 */
final class DecodedField {

	final BinaryField<?> field;

	final int length;

	DecodedField(BinaryField<?> field, int length) {
		this.field = field;
		this.length = length;
	}
}
