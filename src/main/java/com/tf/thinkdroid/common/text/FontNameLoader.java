/*
 * Collects font family names from the font manager into a sorted set, and hands out a copy of the
 * three generic family names.
 */
package com.tf.thinkdroid.common.text;

import android.content.Context;

import com.tf.common.font.FontManager;

import java.util.Set;
import java.util.TreeSet;

/**
 * The font names the font lists offer: the families the font manager knows on this device, and
 * the platform's three generic families, which every device draws.
 */
public final class FontNameLoader {

	private static final String[] DEFAULT_FONT_NAMES = { "sans-serif", "serif", "monospace" };

	private FontNameLoader() {
	}

	/**
	 * The names of the font families installed on the device, sorted and without duplicates.
	 */
	public static Set getInstalledFontNames(Context context) {
		// Case-insensitive ordering also merges names that differ only in case and keeps the first
		// one added: "Arial" then "arial" leaves "Arial".
		TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (String name : FontManager.getAvailableFontFamilyNames()) {
			names.add(name);
		}
		return names;
	}

	/**
	 * The generic families: sans serif, serif and monospace, in that order.
	 */
	public static String[] getDefaultFontNames() {
		// A fresh copy on each call, so a caller that changes its array leaves the constant
		// intact.
		return DEFAULT_FONT_NAMES.clone();
	}
}
