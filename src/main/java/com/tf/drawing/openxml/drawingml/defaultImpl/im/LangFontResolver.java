/*
 * Keeps a theme's color scheme and its font names per kind. The scheme starts as an empty
 * ColorScheme, so getColorScheme gives non-null until it is set otherwise.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * A document theme: the color scheme its scheme colors resolve against, and its body fonts by
 * kind (latin, east Asian).
 */
public class LangFontResolver implements Serializable {
	private ColorScheme colorScheme = new ColorScheme();

	/**
	 * Keyed by enum, so setFontName with a null kind throws NullPointerException, and a second
	 * call for the same kind replaces the first name.
	 */
	private final EnumMap<LangFontKind, String> fonts = new EnumMap<LangFontKind, String>(LangFontKind.class);

	/** The theme's font of the kind, or null when it names none. */
	public String getFontName(LangFontKind kind) {
		return fonts.get(kind);
	}

	public void setFontName(LangFontKind kind, String name) {
		fonts.put(kind, name);
	}

	public ColorScheme getColorScheme() {
		return colorScheme;
	}

	public void setColorScheme(ColorScheme colorScheme) {
		this.colorScheme = colorScheme;
	}
}
