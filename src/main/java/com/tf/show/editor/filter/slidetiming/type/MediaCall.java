/*
 * Maps media presetIDs to the command SlideTimingBuilder writes in a call cmd aimed at the shape.
 * An ID missing here is built as play.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * Media effects (the mediacall class): play, pause and stop of a sound or video shape.
 */
public enum MediaCall {
	Play("PLAY", 1, "play"), Pause("PAUSE", 2, "togglePause"), Stop("STOP", 3, "stop");

	/** the name the effect labels use */
	public final String name;

	/** the presetID */
	public final int presetID;

	/** the command the effect gives the media */
	public final String command;

	private MediaCall(String name, int presetID, String command) {
		this.name = name;
		this.presetID = presetID;
		this.command = command;
	}

	/** The effect of the presetID, or null. */
	public static MediaCall find(int presetID) {
		for (MediaCall preset : values()) {
			// A linear scan where the first constant with the id wins, or null when none has it.
			if (preset.presetID == presetID) {
				return preset;
			}
		}
		return null;
	}
}
