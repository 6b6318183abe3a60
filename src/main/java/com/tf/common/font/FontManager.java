/*
 * Keeps one replaceable font manager, swapped and read under the class lock, behind static lookups
 * for font information, the available family names and a module's default font. The base instance
 * knows a fixed set of common fonts keyed by lower-cased name; for a name it does not know, the
 * charset is guessed from the name's characters. Subclasses change what is drawable by overriding
 * the protected hooks.
 */
package com.tf.common.font;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import com.tf.common.i18n.LocaleFontMapper;

import java.util.Locale;
import java.util.Map;

/**
 * The fonts documents name: what scripts each covers and which font a new document of a module
 * uses. This base knows the common Office fonts; a platform manager set by
 * {@link #setFontManager(FontManager)} lists the fonts it can really draw.
 */
public class FontManager {

	private static FontManager manager = new FontManager();

	private static final int LATIN = FontInfo.ENGLISH | FontInfo.GREEK | FontInfo.RUSSIAN;

	/**
	 * Insertion-ordered, so family names come back in the order the constructor adds them.
	 */
	private final Map<String, FontInfo> fonts = new LinkedHashMap<String, FontInfo>();

	/**
	 * Each font is registered with its charsets and generic family; the escaped names carry a CJK
	 * charset plus English.
	 */
	public FontManager() {
		add(new FontInfo("Arial", LATIN | FontInfo.ARABIC | FontInfo.HEBREW, FontInfo.SANS_SERIF));
		add(new FontInfo("Calibri", LATIN, FontInfo.SANS_SERIF));
		add(new FontInfo("Cambria", LATIN, FontInfo.SERIF));
		add(new FontInfo("Times New Roman", LATIN | FontInfo.ARABIC | FontInfo.HEBREW, FontInfo.SERIF));
		add(new FontInfo("Courier New", LATIN, FontInfo.MONOSPACE));
		add(new FontInfo("Verdana", LATIN, FontInfo.SANS_SERIF));
		add(new FontInfo("Tahoma", LATIN | FontInfo.THAI, FontInfo.SANS_SERIF));
		add(new FontInfo("Symbol", FontInfo.SYMBOL, FontInfo.ANY_FAMILY));
		add(new FontInfo("Wingdings", FontInfo.SYMBOL, FontInfo.ANY_FAMILY));
		add(new FontInfo("\ub9d1\uc740 \uace0\ub515", FontInfo.KOREAN | FontInfo.ENGLISH, FontInfo.SANS_SERIF));
		add(new FontInfo("\uad74\ub9bc", FontInfo.KOREAN | FontInfo.ENGLISH, FontInfo.SANS_SERIF));
		add(new FontInfo("\ub3cb\uc6c0", FontInfo.KOREAN | FontInfo.ENGLISH, FontInfo.SANS_SERIF));
		add(new FontInfo("\ubc14\ud0d5", FontInfo.KOREAN | FontInfo.ENGLISH, FontInfo.SERIF));
		add(new FontInfo("\uff2d\uff33 \uff30\u30b4\u30b7\u30c3\u30af", FontInfo.JAPANESE | FontInfo.ENGLISH, FontInfo.SANS_SERIF));
		add(new FontInfo("\uff2d\uff33 \u660e\u671d", FontInfo.JAPANESE | FontInfo.ENGLISH, FontInfo.SERIF));
		add(new FontInfo("\u5b8b\u4f53", FontInfo.SIMPLIFIED_CHINESE | FontInfo.ENGLISH, FontInfo.SERIF));
		add(new FontInfo("\u9ed1\u4f53", FontInfo.SIMPLIFIED_CHINESE | FontInfo.ENGLISH, FontInfo.SANS_SERIF));
		add(new FontInfo("\u65b0\u7d30\u660e\u9ad4", FontInfo.TRADITIONAL_CHINESE | FontInfo.ENGLISH, FontInfo.SERIF));
	}

	/** Adds a font to those the manager knows, in place of one of the same name. */
	protected final void add(FontInfo info) {
		// Lower-casing in the English locale makes lookups ignore case the same way whatever the
		// device locale.
		fonts.put(info.getName().toLowerCase(Locale.ENGLISH), info);
	}

	/** The font's information; a font the manager does not know is judged by the script of its name. */
	protected FontInfo getInfo(String name) {
		FontInfo info = fonts.get(name.toLowerCase(Locale.ENGLISH));
		if (info != null) {
			return info;
		}
		// An unknown name defaults to English; Hangul or kana ends the scan at once, while Han
		// only tentatively marks simplified Chinese, so Han characters followed by katakana are
		// judged Japanese.
		int charsets = FontInfo.ENGLISH;
		for (int i = 0; i < name.length(); i++) {
			Character.UnicodeScript script = Character.UnicodeScript.of(name.charAt(i));
			if (script == Character.UnicodeScript.HANGUL) {
				charsets = FontInfo.KOREAN | FontInfo.ENGLISH;
				break;
			} else if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
				charsets = FontInfo.JAPANESE | FontInfo.ENGLISH;
				break;
			} else if (script == Character.UnicodeScript.HAN) {
				charsets = FontInfo.SIMPLIFIED_CHINESE | FontInfo.ENGLISH;
			}
		}
		// A fresh FontInfo with no generic family is made on each call and never stored.
		return new FontInfo(name, charsets, FontInfo.ANY_FAMILY);
	}

	/** The names of the fonts that can be chosen. */
	protected String[] getFontFamilyNames() {
		List<String> names = new ArrayList<String>();
		for (FontInfo info : fonts.values()) {
			names.add(info.getName());
		}
		return names.toArray(new String[names.size()]);
	}

	/** The font a new document uses, by the language of the default locale. */
	protected String getDefaultFontName() {
		return LocaleFontMapper.getDefaultFontName(Locale.getDefault());
	}

	public static synchronized void setFontManager(FontManager fontManager) {
		manager = fontManager;
	}

	/**
	 * Only fetching the manager is locked; the call then made on it runs unlocked.
	 */
	private static synchronized FontManager get() {
		return manager;
	}

	public static FontInfo getFontInfo(String name) {
		return get().getInfo(name);
	}

	public static String[] getAvailableFontFamilyNames() {
		return get().getFontFamilyNames();
	}

	public static String getDefaultFontNameForCalc() {
		return get().getDefaultFontName();
	}

	/**
	 * Both modules get the same default, taken from the locale.
	 */
	public static String getDefaultFontNameForShow() {
		return get().getDefaultFontName();
	}

	/** Whether the font is one the platform can draw. */
	public static boolean isSystemFont(String name) {
		// Compares against the manager's full family list on each call, ignoring case; with the
		// Android manager set, that rescans the system fonts every time.
		for (String s : get().getFontFamilyNames()) {
			if (s.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
