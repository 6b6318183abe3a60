/*
 * Static helpers only; the class cannot be instantiated. The font list is built lazily under the
 * class lock, so the init, get and reset calls never overlap, and all callers share one OptionSet
 * until a reset.
 */
package com.tf.thinkdroid.write.ni.util;

import android.content.Context;

import com.tf.common.font.FontManager;
import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.common.util.Option;
import com.tf.thinkdroid.common.util.OptionSet;

/**
 * The editor's shared lists: the fonts the font box offers (the installed font families, made once
 * and kept until reset), and the size of the ruler's markers that the engine draws.
 */
public final class WriteEditorUtil {

	private static OptionSet sFontList;

	private WriteEditorUtil() {
	}

	/** Makes the font list, unless it is made already. */
	public static synchronized void initAndroidFontList(Context context) {
		if (sFontList != null) {
			return;
		}
		// A null result becomes an empty array rather than staying null, so the cache is still set
		// and the lookup is not repeated on every call.
		String[] names = FontManager.getAvailableFontFamilyNames();
		if (names == null) {
			names = new String[0];
		}
		Option[] options = new Option[names.length];
		for (int i = 0; i < names.length; i++) {
			// Each option is built from the family name, passed twice.
			options[i] = new Option(names[i], names[i]);
		}
		sFontList = new OptionSet(options, new Option[0]);
	}

	/** The font list, made on first use. */
	public static synchronized OptionSet getAndroidFontList(Context context) {
		initAndroidFontList(context);
		return sFontList;
	}

	/** Drops the font list (the installed fonts changed); the next use makes it again. */
	public static synchronized void resetFontList() {
		sFontList = null;
	}

	/** The ruler's markers are drawn width by height pixels. */
	public static void setRulerMaterialsSize(Context context, int width, int height) {
		// The sizes go straight to the engine's shared NativeInterface instance; nothing is cached
		// on this side.
		NativeInterface.getInstance().setRulerMaterialsSize(width, height);
	}
}
