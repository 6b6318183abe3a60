/*
 * Decodes typed fields from raw record bytes. A static map, filled once when the class loads,
 * links each BinaryField class to a stateless decoder subclass. decodeField looks up the decoder
 * for a class and has it read at an offset, returning the value together with the number of bytes
 * it consumed. Multi-byte values are little-endian, built by int4. Decoders do no bounds checks,
 * so a short array throws ArrayIndexOutOfBoundsException.
 */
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

	/**
	 * Package-private, so all decoders are the nested subclasses below.
	 */
	FieldDecoder() {
	}

	/**
	 * For a class with no registered decoder, getDecoder returns null and this call throws
	 * NullPointerException.
	 */
	static DecodedField decodeField(Class fieldClass, byte[] source, int offset) {
		FieldDecoder decoder = FieldDecoder.getDecoder(fieldClass);
		return decoder.decode(source, offset);
	}

	static FieldDecoder getDecoder(Class fieldClass) {
		return (FieldDecoder) decoders.get(fieldClass);
	}

	protected abstract DecodedField decode(byte[] data, int offset);

	// ----- the decoders (little-endian, as the records store their values) -------------------

	private static int int4(byte[] data, int offset) {
		// Masking each byte with 0xff stops sign extension; e.g. bytes 01 02 00 00 give 513, and
		// FF FF FF FF give -1.
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
			| (data[offset + 3] & 0xff) << 24;
	}

	static final class BoolDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			// Any nonzero byte reads as true; one byte is consumed.
			return new DecodedField(new BinaryField.Bool(Boolean.valueOf(data[offset] != 0)), 1);
		}
	}

	static final class ByteDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			// Unsigned, so byte 0xFF gives 255.
			return new DecodedField(new BinaryField.Byte(Integer.valueOf(data[offset] & 0xff)), 1);
		}
	}

	static final class SIntDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			return new DecodedField(new BinaryField.SInt(Integer.valueOf(int4(data, offset))), 4);
		}
	}

	static final class UIntDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			// The mask widens without sign: FF FF FF FF gives 4294967295.
			return new DecodedField(new BinaryField.UInt(Long.valueOf(int4(data, offset) & 0xffffffffL)), 4);
		}
	}

	static final class LongDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			// The low word is masked so its sign bit cannot fill the high 32 bits; e.g. low
			// FFFFFFFF and high 0 give 4294967295.
			long value = (int4(data, offset) & 0xffffffffL) | (long) int4(data, offset + 4) << 32;
			return new DecodedField(new BinaryField.Long(Long.valueOf(value)), 8);
		}
	}

	static final class FloatDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			// The four bytes are IEEE 754 bits; 00 00 80 3F gives 0x3F800000, which is 1.0f.
			return new DecodedField(new BinaryField.Float(Float.valueOf(Float.intBitsToFloat(int4(data, offset)))), 4);
		}
	}

	static final class StringDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			StringBuilder text = new StringBuilder();
			int i = offset;
			// Reads UTF-16LE code units until a NUL unit or the end of data; a trailing odd byte
			// is ignored. E.g. 41 00 42 00 00 00 gives "AB" with length 6.
			for (; i + 1 < data.length; i += 2) {
				char c = (char) ((data[i] & 0xff) | (data[i + 1] & 0xff) << 8);
				if (c == 0) {
					// The terminator's two bytes count in the consumed length.
					i += 2;
					break;
				}
				text.append(c);
			}
			return new DecodedField(new BinaryField.String(text.toString()), i - offset);
		}
	}

	static final class TimeDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			return new DecodedField(new BinaryField.Time(Integer.valueOf(int4(data, offset))), 4);
		}
	}

	static final class PointDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			// Two floats, x at offset and y at offset + 4, eight bytes in all.
			Float[] point = { Float.valueOf(Float.intBitsToFloat(int4(data, offset))),
				Float.valueOf(Float.intBitsToFloat(int4(data, offset + 4))) };
			return new DecodedField(new BinaryField.Point(point), 8);
		}
	}

	static final class ColorDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			// Four signed 4-byte integers, sixteen bytes in all.
			Integer[] color = new Integer[4];
			for (int i = 0; i < 4; i++) {
				color[i] = Integer.valueOf(int4(data, offset + 4 * i));
			}
			return new DecodedField(new BinaryField.Color(color), 16);
		}
	}

	static final class ByteArrayDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			// Takes every remaining byte; an offset equal to the length gives an empty array.
			byte[] bytes = new byte[data.length - offset];
			System.arraycopy(data, offset, bytes, 0, bytes.length);
			return new DecodedField(new BinaryField.ByteArray(bytes), bytes.length);
		}
	}

	static final class FlagSetDecoder extends FieldDecoder {
		protected DecodedField decode(byte[] data, int offset) {
			// Keeps the raw 32 bits, so each flag can be tested with a bit mask.
			return new DecodedField(new BinaryField.FlagSet(Integer.valueOf(int4(data, offset))), 4);
		}
	}
}
