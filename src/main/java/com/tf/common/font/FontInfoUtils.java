/*
 * Answers script-coverage questions about a font through one replaceable instance; each static
 * check calls that instance's covers, which a platform subclass may override.
 */
package com.tf.common.font;

/**
 * Which scripts a font covers, from its {@link FontInfo}. A platform may set its own judge by
 * {@link #setFontInfoUtils(FontInfoUtils)}.
 */
public class FontInfoUtils {

	private static FontInfoUtils utils = new FontInfoUtils();

	public static synchronized void setFontInfoUtils(FontInfoUtils fontInfoUtils) {
		utils = fontInfoUtils;
	}

	private static synchronized FontInfoUtils get() {
		return utils;
	}

	/** Whether the font covers the charset (one of the FontInfo charset flags). */
	protected boolean covers(FontInfo info, int charset) {
		// A null font covers nothing.
		if (info == null) {
			return false;
		}
		// A mask of -1 means unrestricted; otherwise only charsets in both count, so a font with
		// Korean and English charsets and an English-only mask is not Korean.
		int charsets = info.charsetsMask == -1 ? info.charsets : info.charsets & info.charsetsMask;
		return (charsets & charset) != 0;
	}

	public static boolean isKorean(FontInfo info) {
		return get().covers(info, FontInfo.KOREAN);
	}

	public static boolean isJapanese(FontInfo info) {
		return get().covers(info, FontInfo.JAPANESE);
	}

	public static boolean isSimplifiedChinese(FontInfo info) {
		return get().covers(info, FontInfo.SIMPLIFIED_CHINESE);
	}

	public static boolean isTraditionalChinese(FontInfo info) {
		return get().covers(info, FontInfo.TRADITIONAL_CHINESE);
	}

	public static boolean isEnglish(FontInfo info) {
		return get().covers(info, FontInfo.ENGLISH);
	}

	public static boolean isSymbol(FontInfo info) {
		return get().covers(info, FontInfo.SYMBOL);
	}
}
