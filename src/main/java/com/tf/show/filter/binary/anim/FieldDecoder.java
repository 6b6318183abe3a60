package com.tf.show.filter.binary.anim;

import java.util.HashMap;
import java.util.Map;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
abstract class FieldDecoder {
	// one decoder per binary field type
	private static final Map decoders;

	static {
		decoders = new HashMap();
		decoders.put(BinaryField.Bool.class, new BoolDecoder());
		decoders.put(BinaryField.Byte.class, new ByteDecoder());
		decoders.put(BinaryField.SInt.class, new SIntDecoder());
		decoders.put(BinaryField.UInt.class, new UIntDecoder());
		decoders.put(BinaryField.Long.class, new LongDecoder());
		decoders.put(BinaryField.Float.class, new FloatDecoder());
		decoders.put(BinaryField.String.class, new StringDecoder());
		decoders.put(BinaryField.Time.class, new TimeDecoder());
		decoders.put(BinaryField.Point.class, new PointDecoder());
		decoders.put(BinaryField.Color.class, new ColorDecoder());
		decoders.put(BinaryField.ByteArray.class, new ByteArrayDecoder());
		decoders.put(BinaryField.FlagSet.class, new FlagSetDecoder());
	}

	FieldDecoder() {
	}

	/**
	 * A field class with no registered decoder makes getDecoder return null, and the decode call
	 * then throws.
	 */
	static DecodedField decodeField(Class fieldClass, byte[] source, int offset) {
		FieldDecoder decoder = FieldDecoder.getDecoder(fieldClass);
		return decoder.decode(source, offset);
	}

	static FieldDecoder getDecoder(Class fieldClass) {
		return (FieldDecoder) decoders.get(fieldClass);
	}

	/**
	 * Reads one field from data starting at offset.
	 */
	protected abstract DecodedField decode(byte[] data, int offset);
}
