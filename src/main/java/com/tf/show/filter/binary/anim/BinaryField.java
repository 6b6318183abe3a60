/*
 * Wraps one typed value of a binary animation record: each nested subclass fixes the Java type
 * that holds one kind of field, and a decoder builds the matching subclass once it has read the
 * bytes. The value is set once in the constructor and is only read after that, through getValue.
 */
package com.tf.show.filter.binary.anim;

/**
 * A value of a binary animation record (the PPT time node, behaviour and variant atoms), by its
 * kind: each kind knows its value, read from the record's bytes by the {@link FieldDecoder} of the
 * kind.
 */
public abstract class BinaryField<T> {

	/**
	 * Final and set only by the constructor, which does not check it for null.
	 */
	private final T value;

	protected BinaryField(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	/** one byte, 0 false */
	public static final class Bool extends BinaryField<Boolean> {
		public Bool(Boolean value) {
			super(value);
		}
	}

	/** one unsigned byte */
	public static final class Byte extends BinaryField<Integer> {
		/**
		 * An Integer holds the unsigned range 0 to 255. Inside this class, Byte names this nested
		 * class, not java.lang.Byte.
		 */
		public Byte(Integer value) {
			super(value);
		}
	}

	/** a signed 4-byte integer */
	public static final class SInt extends BinaryField<Integer> {
		public SInt(Integer value) {
			super(value);
		}
	}

	/** an unsigned 4-byte integer */
	public static final class UInt extends BinaryField<java.lang.Long> {
		/**
		 * An unsigned 32-bit value can reach 4294967295, which is past int, so it is held in a
		 * java.lang.Long. The library type is written in full because Long here means the nested
		 * class.
		 */
		public UInt(java.lang.Long value) {
			super(value);
		}
	}

	/** a signed 8-byte integer */
	public static final class Long extends BinaryField<java.lang.Long> {
		public Long(java.lang.Long value) {
			super(value);
		}
	}

	/** a 4-byte IEEE float */
	public static final class Float extends BinaryField<java.lang.Float> {
		public Float(java.lang.Float value) {
			super(value);
		}
	}

	/** UTF-16 text up to its terminating 0 or the end of the bytes */
	public static final class String extends BinaryField<java.lang.String> {
		/**
		 * java.lang.String is spelled out because String inside BinaryField means this nested
		 * class.
		 */
		public String(java.lang.String value) {
			super(value);
		}
	}

	/** a time in milliseconds (signed 4 bytes; -1 indefinite) */
	public static final class Time extends BinaryField<Integer> {
		public Time(Integer value) {
			super(value);
		}
	}

	/** a point: x and y, 4-byte floats */
	public static final class Point extends BinaryField<java.lang.Float[]> {
		public Point(java.lang.Float[] value) {
			super(value);
		}
	}

	/** a colour: its model (0 RGB, 1 HSL, 2 scheme index) and three values, 4 bytes each */
	public static final class Color extends BinaryField<Integer[]> {
		public Color(Integer[] value) {
			super(value);
		}
	}

	/** the bytes as they are */
	public static final class ByteArray extends BinaryField<byte[]> {
		public ByteArray(byte[] value) {
			super(value);
		}
	}

	/** a 4-byte set of flags */
	public static final class FlagSet extends BinaryField<Integer> {
		public FlagSet(Integer value) {
			super(value);
		}
	}
}
