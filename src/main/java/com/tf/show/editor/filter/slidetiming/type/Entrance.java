/*
 * Describes the entrance presets SlideTimingBuilder can build from scratch. Its behaviours method
 * looks a preset up by presetID and lets the filter choose: a move for fly, an in transition for
 * other filters, and only the visibility set for null. The presetIDs have gaps, so an ID missing
 * here, such as 7, also gives null from find and builds as a plain appearance.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * Entrance effects: the name the labels use, the presetID of the entrance class, the presetSubtype
 * (direction) given when none is picked, and the filter of the transition that shows the shape
 * (null: the shape just appears; "fly": it moves in from below the slide).
 */
public enum Entrance {
	Appear("APPEAR", 1, 0, null), Fly_In("FLYIN", 2, 4, "fly"), Blinds("BLIND", 3, 10, "blinds(horizontal)"),
	Box("BOX", 4, 16, "box(in)"), Checkerboard("CHECKERBOARD", 5, 10, "checkerboard(across)"),
	Circle("CIRCLE", 6, 16, "circle(in)"), Diamond("DIAMOND", 8, 16, "diamond(in)"),
	Dissolve_In("DISSOLVEIN", 9, 0, "dissolve"), Fade("FADE", 10, 0, "fade"), Peek_In("PEEKIN", 12, 4, "slide(fromBottom)"),
	Plus("PLUS", 13, 16, "plus(in)"), Random_Bars("RANDOMBARS", 14, 10, "randombar(horizontal)"),
	Split("SPLIT", 16, 21, "barn(inVertical)"), Strips("STRIPE", 18, 12, "strips(downLeft)"),
	Wedge("WEDGE", 20, 0, "wedge"), Wheel("WHEEL", 21, 1, "wheel(1)"), Wipe("WIPE", 22, 4, "wipe(down)"),
	Color_Typewriter("COLORTYPEWRITER", 27, 0, null);

	/** the name the effect labels use */
	public final String name;

	/** the presetID */
	public final int presetID;

	final int subType;

	/** the transition filter, "fly", or null */
	public final String filter;

	private Entrance(String name, int presetID, int subType, String filter) {
		this.name = name;
		this.presetID = presetID;
		this.subType = subType;
		this.filter = filter;
	}

	/** The effect of the name ("FLYIN" ...), or null. */
	public static Entrance find(String name) {
		for (Entrance preset : values()) {
			// Names are matched exactly and case-sensitively.
			if (preset.name.equals(name)) {
				return preset;
			}
		}
		return null;
	}

	/** The effect of the presetID, or null. */
	public static Entrance find(int presetID) {
		for (Entrance preset : values()) {
			if (preset.presetID == presetID) {
				return preset;
			}
		}
		return null;
	}

	/** The direction the effect takes when none is picked. */
	public static int getSubType(Entrance preset) {
		// The preset must not be null. find gives null for unknown names and IDs, and this call
		// then throws.
		return preset.subType;
	}
}
