/*
 * Turns a transition's effect number and direction into a display label.
 */
package com.tf.show.filter.binary.anim;

/**
 * Names a slide's transition (the effect type of its SSlideInfoAtom, with the effect's direction),
 * as the note that tells a slide has one.
 */
final class SlideInfoFormatter {

	/** the effect types' names, by their number in the atom (0 cut ... 27 circle) */
	private static final String[] EFFECTS = { "Cut", "Random", "Blinds", "Checker", "Cover", "Dissolve", "Fade",
		"Uncover", "Random bars", "Strips", "Wipe", "Box", null, "Split", null, null, null, "Diamond", "Plus", "Wedge",
		"Push", "Comb", "Newsflash", "Smooth fade", null, null, "Wheel", "Circle" };

	private SlideInfoFormatter() {
	}

	static String format(int effect, int direction) {
		// A number outside the table, or one that lands on a null gap, falls back to "Effect n":
		// format(6, 1) gives "Fade (1)" and format(12, 0) gives "Effect 12 (0)".
		String name = effect >= 0 && effect < EFFECTS.length ? EFFECTS[effect] : null;
		return (name != null ? name : "Effect " + effect) + " (" + direction + ")";
	}
}
