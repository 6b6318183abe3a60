/*
 * Names the two font kinds and tells, from a font index or a font name, which kind or special font
 * is meant.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

/**
 * The kinds of font a language or a theme font reference picks: the default (latin) face or the
 * east Asian one. Font indexes below zero stand for these kinds; -1 is the platform's dialog font.
 */
public enum LangFontKind {
	DEFAULT_KIND, EAST_ASIAN;

	/** The font index of the platform's dialog font. */
	public static final int DIALOG_ID = -1;

	/** Whether the font index stands for the dialog font rather than a document font. */
	public static boolean isDialog(int fontIndex) {
		return fontIndex == DIALOG_ID;
	}

	/**
	 * Whether the font name is a theme font reference ("+mn-lt", "+mj-ea": minor or major, latin,
	 * east Asian or complex script), as the reader keeps it in the font list.
	 */
	public static boolean isLangFontKind(String fontName) {
		// Null gives false; a name such as "+mj-lt" gives true.
		return fontName != null && (fontName.startsWith("+mn-") || fontName.startsWith("+mj-"));
	}

	/** The kind a theme font reference picks: east Asian for "-ea", else the default (latin). */
	public static LangFontKind fromId(String fontName) {
		// Example: "+mn-ea" gives EAST_ASIAN, while "+mn-lt" and "+mj-cs" both give DEFAULT_KIND.
		// fontName must not be null.
		return fontName.endsWith("-ea") ? EAST_ASIAN : DEFAULT_KIND;
	}
}
