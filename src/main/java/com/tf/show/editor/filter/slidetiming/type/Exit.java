/*
 * Describes the exit presets SlideTimingBuilder can build from scratch. Its behaviours method
 * looks a preset up by presetID. Fly moves the shape out, other filters give an out transition,
 * and in both cases the shape is hidden at the last millisecond. A null filter, or a presetID
 * missing here, hides the shape at once. Names and presetIDs overlap with the entrance ones, so
 * the effect class decides which enum is asked.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * Exit effects: the name the labels use, the presetID of the exit class, the presetSubtype
 * (direction) given when none is picked, and the filter of the transition that hides the shape
 * (null: the shape just disappears; "fly": it moves out below the slide).
 */
public enum Exit {
	Disappear("DISAPPEAR", 1, 0, null), Fly_Out("FLYOUT", 2, 4, "fly"), Blinds("BLIND", 3, 10, "blinds(horizontal)"),
	Box("BOX", 4, 32, "box(out)"), Checkerboard("CHECKERBOARD", 5, 10, "checkerboard(across)"),
	Circle("CIRCLE", 6, 32, "circle(out)"), Diamond("DIAMOND", 8, 32, "diamond(out)"),
	Dissolve_Out("DISSOLVEOUT", 9, 0, "dissolve"), Fade("FADE", 10, 0, "fade"), Peek_Out("PEEKOUT", 12, 4, "slide(fromBottom)"),
	Plus("PLUS", 13, 32, "plus(out)"), Random_Bars("RANDOMBARS", 14, 10, "randombar(horizontal)"),
	Split("SPLIT", 16, 37, "barn(outVertical)"), Strips("STRIPS", 18, 12, "strips(downLeft)"),
	Wedge("WEDGE", 20, 0, "wedge"), Wheel("WHEEL", 21, 1, "wheel(1)"), Wipe("WIPE", 22, 4, "wipe(down)"),
	Color_Typewriter("COLORTYPEWRITER", 27, 0, null);

	/** the name the effect labels use */
	public final String name;

	/** the presetID */
	public final int presetID;

	final int subType;

	/** the transition filter, "fly", or null */
	public final String filter;

	private Exit(String name, int presetID, int subType, String filter) {
		this.name = name;
		this.presetID = presetID;
		this.subType = subType;
		this.filter = filter;
	}

	/** The effect of the name ("FLYOUT" ...), or null. */
	public static Exit find(String name) {
		for (Exit preset : values()) {
			// Names are matched exactly and case-sensitively.
			if (preset.name.equals(name)) {
				return preset;
			}
		}
		return null;
	}

	/** The effect of the presetID, or null. */
	public static Exit find(int presetID) {
		for (Exit preset : values()) {
			if (preset.presetID == presetID) {
				return preset;
			}
		}
		return null;
	}

	/** The direction the effect takes when none is picked. */
	public static int getSubType(Exit preset) {
		// The preset must not be null, and find gives null for unknown names and IDs.
		return preset.subType;
	}
}
