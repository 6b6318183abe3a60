/*
 * Translates between pattern indexes and preset names through one table, where table position plus
 * 2 is the index. Several names appear twice, so the reverse lookup settles on the first.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * The DrawingML preset pattern names (pattFill prst) of the fill patterns, numbered from 2 as
 * the fill effects' pattern tab numbers them (FillEffectUtil).
 */
public final class DrawingMLPatternMapper {

	/** the first pattern index */
	private static final int FIRST = 2;

	/** the preset name of each pattern from index 2 on */
	private static final String[] PRESET_NAMES = {
		"pct5", "pct50", "ltDnDiag", "pct25", "dashDnDiag", "zigZag", "divot", "smGrid", "pct10",
		"pct60", "ltUpDiag", "pct90", "dashUpDiag", "wave", "dotGrid", "lgGrid", "pct20", "pct70",
		"dkDnDiag", "narVert", "dashHorz", "diagBrick", "dotDmnd", "smCheck", "pct25", "pct75",
		"dkUpDiag", "dkDnDiag", "dashVert", "horzBrick", "shingle", "lgCheck", "pct30", "pct80",
		"wdDnDiag", "lgCheck", "smConfetti", "weave", "trellis", "openDmnd", "pct40", "pct90",
		"wdUpDiag", "solidDmnd", "lgConfetti", "plaid", "sphere" };

	/** the name written for an index no pattern has, as the spreadsheet writer does */
	private static final String DEFAULT_PRESET = "pct5";

	private DrawingMLPatternMapper() {
	}

	/** The preset name of the pattern index. */
	public static String toPresetName(byte patternIndex) {
		// Index 2 gives position 0, which is "pct5". A negative byte, or an index past 48, falls
		// outside the table.
		int i = patternIndex - FIRST;
		// Every out-of-range index writes "pct5", which reads back as index 2.
		return i >= 0 && i < PRESET_NAMES.length ? PRESET_NAMES[i] : DEFAULT_PRESET;
	}

	/** The pattern index of the preset name (the first where two draw alike), -1 for a name no pattern has. */
	public static byte toPatternIndex(String presetName) {
		for (int i = 0; i < PRESET_NAMES.length; i++) {
			// The match is exact and case-sensitive, and null matches nothing. Example: "pct25" is
			// found first at position 3 and gives 5, never its later slot.
			if (PRESET_NAMES[i].equals(presetName)) {
				return (byte) (i + FIRST);
			}
		}
		return -1;
	}
}
