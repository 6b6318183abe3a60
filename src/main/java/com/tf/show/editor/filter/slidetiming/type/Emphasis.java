/*
 * Lists the emphasis effects by presetID with the name their labels use. find scans the constants
 * in order and returns the first match.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * Emphasis effects: the name the labels use and the presetID of the emphasis class.
 */
public enum Emphasis {
	Change_Fill_Color("CHANGEFILLCOLOR", 1), Change_Font("CHANGEFONT", 2), Change_Font_Color("CHANGEFONTCOLOR", 3),
	Change_Font_Size("CHANGEFONTSIZE", 4), Change_Font_Style("CHANGEFONTSTYLE", 5), Grow_Shrink("GROWSHRINK", 6),
	Change_Line_Color("CHANGELINECOLOR", 7), Spin("SPIN", 8), Transparency("TRANSPARENCY", 9);

	/** the name the effect labels use */
	public final String name;

	/** the presetID */
	public final int presetID;

	private Emphasis(String name, int presetID) {
		this.name = name;
		this.presetID = presetID;
	}

	/** The effect of the presetID, or null. */
	public static Emphasis find(int presetID) {
		for (Emphasis preset : values()) {
			// IDs outside 1 to 9, such as the 0 the parser uses when presetID is missing, give
			// null.
			if (preset.presetID == presetID) {
				return preset;
			}
		}
		return null;
	}
}
