/*
 * Builds a preset shadow name by appending the type number to "shdw", for types 1 to 20 only.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The DrawingML preset shadow names (prstShdw prst): preset shadow type n (1 to 20) is "shdw"
 * followed by n.
 */
public final class PresetNameLookup {

	private static final int LAST_PRESET_SHADOW = 20;

	private PresetNameLookup() {
	}

	/** The preset name of the shadow type, null for a type no preset has (0 off, -1 no fixed type). */
	public static String toPresetName(int shadowType) {
		// Example: 3 gives "shdw3", while 0, -1 and 21 give null.
		return shadowType >= 1 && shadowType <= LAST_PRESET_SHADOW ? "shdw" + shadowType : null;
	}
}
