/*
 * Holds one static helper that reads the shape boolean set out of an MsofbtOPT record; the private
 * constructor keeps the class from being instantiated.
 */
package com.tf.drawing;

import com.tf.drawing.filter.record.MsofbtOPT;

/**
 * Reads values out of a shape's property table (MsofbtOPT), the counterpart of ShapeOptWriter.
 */
public final class OptUtil {
	/** the shape's own boolean set (0x3BF: 0x1 fPrint, 0x2 fHidden ... 0x400 fUserDrawn) */
	private static final int SHAPE_BOOLEANS = 0x3BF;

	private OptUtil() {
	}

	/**
	 * The shape's own boolean set as written: each flag in its low bit, the bit saying it is given
	 * sixteen bits higher; 0 when the table has none.
	 */
	public static int readFlags(MsofbtOPT opt) {
		// A value of -1 marks the property as absent and becomes 0. The int cast keeps only the
		// low 32 bits.
		long value = opt.getPropertyValue(SHAPE_BOOLEANS);
		return value == -1L ? 0 : (int) value;
	}
}
