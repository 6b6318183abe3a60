/*
 * Pairs each effect class with its label name and its presetClass. The parser maps presetClass
 * through fromXml, and the builder writes xmlValue back.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * The class of an animation effect: its name as the effect labels use it and its presetClass in
 * the slide timing.
 */
public enum AnimationEffectType {
	Entrance("ENTRANCE", "entr"), Exit("EXIT", "exit"), Emphasis("EMPHASIS", "emph"), MotionPath("PATH", "path"),
	Verb("VERB", "verb"), MediaCall("MEDIACALL", "mediacall");

	/** the name the effect labels use ("show_label_animation_" + name + "_" + preset) */
	public final String name;

	/** the presetClass value */
	public final String xmlValue;

	private AnimationEffectType(String name, String xmlValue) {
		this.name = name;
		this.xmlValue = xmlValue;
	}

	/** The class of the presetClass value, or null. */
	public static AnimationEffectType fromXml(String value) {
		// An exact, case-sensitive match. Null or an unknown value gives null, and the parser then
		// drops the effect.
		for (AnimationEffectType type : values()) {
			if (type.xmlValue.equals(value)) {
				return type;
			}
		}
		return null;
	}
}
