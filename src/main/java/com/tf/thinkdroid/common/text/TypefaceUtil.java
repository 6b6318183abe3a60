/*
 * Caches one typeface per font name so that repeated lookups reuse it.
 */
package com.tf.thinkdroid.common.text;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * The typeface of a font, by the font's name, as font lists show each name in its own font.
 */
public final class TypefaceUtil {

	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	private TypefaceUtil() {
	}

	/**
	 * The typeface of the named font family; the default one for a name the device has no font
	 * for.
	 */
	public static synchronized Typeface getTypeface(String name) {
		// Null and empty names answer the default without touching the cache.
		if (name == null || name.length() == 0) {
			return Typeface.DEFAULT;
		}
		// The cache is keyed by exact spelling, never shrinks and is only touched under the class
		// lock, so "Arial" and "arial" make two entries.
		Typeface typeface = cache.get(name);
		if (typeface == null) {
			typeface = Typeface.create(name, Typeface.NORMAL);
			cache.put(name, typeface);
		}
		return typeface;
	}
}
