/*
 * Gives each speed its dur text and its length in milliseconds. The parser picks a speed from a
 * behaviour's dur, and the builder writes duration and times its groups with getMillis.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * How long an effect runs: its duration in milliseconds, or until the end of the slide.
 */
public enum AnimationInfoSpeed {
	VerySlow("5000"), Slow("3000"), Medium("2000"), Fast("1000"), VeryFast("500"), UntilEndOfSlide("indefinite");

	/** the dur value of the effect's behaviours */
	public final String duration;

	private AnimationInfoSpeed(String duration) {
		this.duration = duration;
	}

	/** The speed of the dur value; a duration between the speeds takes the nearest longer one. */
	public static AnimationInfoSpeed fromDuration(String value) {
		if (value == null) {
			return Medium;
		}
		if ("indefinite".equals(value)) {
			return UntilEndOfSlide;
		}
		try {
			int ms = Integer.parseInt(value.trim());
			// Speeds are checked shortest first. 1500 passes VeryFast and Fast and stops at Medium
			// (2000), 7000 exceeds all of them and gets VerySlow, and non-numeric text gives
			// Medium.
			AnimationInfoSpeed[] speeds = { VeryFast, Fast, Medium, Slow, VerySlow };
			for (AnimationInfoSpeed speed : speeds) {
				if (ms <= Integer.parseInt(speed.duration)) {
					return speed;
				}
			}
			return VerySlow;
		} catch (NumberFormatException e) {
			return Medium;
		}
	}

	/** The duration in milliseconds; until the end of the slide counts as none. */
	public int getMillis() {
		return this == UntilEndOfSlide ? 0 : Integer.parseInt(duration);
	}
}
