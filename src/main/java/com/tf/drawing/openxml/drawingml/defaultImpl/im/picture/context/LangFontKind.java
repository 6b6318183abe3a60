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
}
