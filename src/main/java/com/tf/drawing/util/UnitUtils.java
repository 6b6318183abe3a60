package com.tf.drawing.util;

/**
 * Converts the drawing's lengths, which are points (1/72 inch), to EMU and screen pixels.
 */
public final class UnitUtils {

	/** EMU in a point */
	public static final int EMU_PER_POINT = 12700;

	private UnitUtils() {
	}

	public static double toEmu(int points) {
		return (double) points * EMU_PER_POINT;
	}

	/** Pixels at 96 dpi. */
	public static double toPixels(int points) {
		return points * 96.0 / 72.0;
	}

	/** Points of a length in EMU. */
	public static double convertLength(long emu) {
		return emu / (double) EMU_PER_POINT;
	}
}
