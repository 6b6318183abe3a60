/*
 * Maps the font-collection names to the numbers a style reference stores, and back.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_FontCollectionIndex: the theme font a font reference names (major for headings, minor for
 * body text, or none), numbered as a style reference keeps it.
 */
public enum DrawingMLSTFontCollectionIndex {
	major(0), minor(1), none(2);

	public final int idx;

	private DrawingMLSTFontCollectionIndex(int idx) {
		this.idx = idx;
	}

	/** The index numbered so, or null when none is. */
	public static DrawingMLSTFontCollectionIndex fromIdx(int idx) {
		// Searches the constants in order: 1 gives minor, 5 gives null.
		for (DrawingMLSTFontCollectionIndex index : values()) {
			if (index.idx == idx) {
				return index;
			}
		}
		return null;
	}
}
