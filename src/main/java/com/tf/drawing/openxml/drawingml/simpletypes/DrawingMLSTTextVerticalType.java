/*
 * Maps a vertical text name to its number through two parallel arrays, NAMES and VALUES, matched
 * by index. valueOf and fromString build a new instance on each call, so instances must be
 * compared by their fields, not by identity.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_TextVerticalType: how the text of a shape runs. The number is the text format's vertical
 * type: 0 horizontal, 7 turned 270 degrees (vert270), the others turned 90 degrees.
 */
public final class DrawingMLSTTextVerticalType {
	private static final String[] NAMES = { "horz", "vert", "wordArtVert", "vert270", "eaVert", "mongolianVert", "wordArtVertRtl" };
	private static final int[] VALUES = { 0, 1, 6, 7, 8, 9, 10 };

	public final String name;
	public final int value;

	private DrawingMLSTTextVerticalType(String name, int value) {
		this.name = name;
		this.value = value;
	}

	/** The type the file names, or null for a name the type does not have. */
	public static DrawingMLSTTextVerticalType valueOf(String name) {
		// The match is case-sensitive: "vert270" is found at index 3 and gets 7, and a null name
		// matches nothing.
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return new DrawingMLSTTextVerticalType(name, VALUES[i]);
			}
		}
		return null;
	}

	public static DrawingMLSTTextVerticalType fromString(String name) {
		return valueOf(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
