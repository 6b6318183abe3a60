/*
 * Converts twips to EMU and to 96-dpi pixels, and EMU back to twips, at 635 EMU per twip.
 */
package com.tf.drawing.util;

/**
 * Converts the drawing's lengths, which are twips (1/1440 inch) as the documents' coordinates
 * are, to EMU and screen pixels.
 */
public final class UnitUtils {

	/** EMU in a twip */
	public static final int EMU_PER_TWIP = 635;

	private UnitUtils() {
	}

	public static double toEmu(int twips) {
		// The cast to double comes first, so a large twip count doesn't overflow int: 1440 gives
		// 914400.
		return (double) twips * EMU_PER_TWIP;
	}

	/** Pixels at 96 dpi. */
	public static double toPixels(int twips) {
		return twips * 96.0 / 1440.0;
	}

	/** Twips of a length in EMU. */
	public static float convertLength(long emu) {
		return emu / (float) EMU_PER_TWIP;
	}
}
