/*
 * Every boolean writer goes through writeBinaryProp, which reads the current value, sets the
 * flag's given bit, sets or clears the flag, and stores the result. The colour writers store their
 * value directly, replacing what was there.
 */
package com.tf.drawing;

import com.tf.drawing.filter.record.MsofbtOPT;

/**
 * Writes single values into a shape's property table (MsofbtOPT): colours and the bits of the
 * boolean property sets. A boolean set (0x..BF, 0x..FF) keeps each flag in a low bit and, sixteen
 * bits higher, the bit that says the flag is given; writing one flag keeps the others.
 */
public class ShapeOptWriter {
	private static final int FILL_BOOLEANS = 0x1BF;
	private static final int LINE_BOOLEANS = 0x1FF;
	private static final int SHADOW_BOOLEANS = 0x23F;
	private static final int SHAPE_BOOLEANS = 0x3BF;

	/**
	 * Sets the flag at bit in the boolean property id, with its "given" bit (bit + 16), keeping
	 * the other flags already there.
	 */
	public static void writeBinaryProp(MsofbtOPT opt, int id, int bit, boolean value) {
		// A missing property counts as 0. Writing bit 4 true into it gives 1 << 20 | 1 << 4 =
		// 0x100010. Writing false afterwards keeps bit 20 and clears bit 4, leaving 0x100000.
		Long old = opt.getSimpleProperty(id);
		long bits = old == null ? 0 : old.longValue();
		// The given bit is set for false too, so a written false still counts as a given value.
		bits |= 1L << (bit + 16);
		if (value) {
			bits |= 1L << bit;
		} else {
			bits &= ~(1L << bit);
		}
		opt.setProperty(id, bits);
	}

	/** fNoFillHitTest: the fill set's bit 0. */
	public static void writeNoFillHitTest(MsofbtOPT opt, boolean value) {
		writeBinaryProp(opt, FILL_BOOLEANS, 0, value);
	}

	/** fFilled: the fill set's bit 4. */
	public static void writeFilled(MsofbtOPT opt, boolean value) {
		writeBinaryProp(opt, FILL_BOOLEANS, 4, value);
	}

	/** fNoLineDrawDash: the line set's bit 0. */
	public static void writeNoLineDrawDash(MsofbtOPT opt, boolean value) {
		writeBinaryProp(opt, LINE_BOOLEANS, 0, value);
	}

	/** fLine: the line set's bit 3. */
	public static void writeLine(MsofbtOPT opt, boolean value) {
		writeBinaryProp(opt, LINE_BOOLEANS, 3, value);
	}

	/** fShadow: the shadow set's bit 1. */
	public static void writeShadow(MsofbtOPT opt, boolean value) {
		writeBinaryProp(opt, SHADOW_BOOLEANS, 1, value);
	}

	/**
	 * Sets the given bits of the shape's own boolean set (0x3BF: 0x1 fPrint, 0x2 fHidden ...),
	 * each with its "given" bit, keeping the others.
	 */
	public static void writeFlag(MsofbtOPT opt, int flags) {
		// Only bits 0 to 15 are scanned, and only set bits are written, each as true. A clear bit
		// in flags leaves that flag as it was instead of clearing it. For example, flags 0x3
		// writes bit 0 and then bit 1.
		for (int bit = 0; bit < 16; bit++) {
			if ((flags & (1 << bit)) != 0) {
				writeBinaryProp(opt, SHAPE_BOOLEANS, bit, true);
			}
		}
	}

	/** Line colour (0x1C0), a colour reference as written in the file. */
	public static void writeLineColor(MsofbtOPT opt, int colorRef) {
		// The colour writers replace the whole property; no given bit is involved.
		opt.setProperty(0x1C0, colorRef);
	}

	/** Line back colour (0x1C1). */
	public static void writeLineBackColor(MsofbtOPT opt, int colorRef) {
		opt.setProperty(0x1C1, colorRef);
	}

	/** Fill colour (0x181). */
	public static void writeFillColor(MsofbtOPT opt, int colorRef) {
		opt.setProperty(0x181, colorRef);
	}

	/** Fill back colour (0x183). */
	public static void writeFillBackColor(MsofbtOPT opt, int colorRef) {
		opt.setProperty(0x183, colorRef);
	}

	/** Shadow colour (0x201). */
	public static void writeShadowColor(MsofbtOPT opt, int colorRef) {
		opt.setProperty(0x201, colorRef);
	}

	/** Shadow highlight colour (0x202). */
	public static void writeShadowHighlightColor(MsofbtOPT opt, int colorRef) {
		opt.setProperty(0x202, colorRef);
	}
}
