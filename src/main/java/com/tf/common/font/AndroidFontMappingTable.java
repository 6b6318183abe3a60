/*
 * Picks the font name to draw with: null or a name the device has passes through; any other falls
 * to a generic family by its font info, so "Cambria" becomes "serif" when the device lacks it.
 */
package com.tf.common.font;

/**
 * The font Android draws a document's font with: the font itself when the device has it, else the
 * device's family of the same kind ("serif", "sans-serif", "monospace").
 */
public final class AndroidFontMappingTable {

	private AndroidFontMappingTable() {
	}

	public static String getFontName(String fontName) {
		if (fontName == null || FontManager.isSystemFont(fontName)) {
			return fontName;
		}
		int family = FontManager.getFontInfo(fontName).genericFamily;
		if (family == FontInfo.SERIF) {
			return "serif";
		} else if (family == FontInfo.MONOSPACE) {
			return "monospace";
		}
		return "sans-serif";
	}
}
