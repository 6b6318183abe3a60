package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorScheme;

import java.io.Serializable;

/**
 * A document theme: the color scheme its scheme colors resolve against.
 */
public class LangFontResolver implements Serializable {
	private ColorScheme colorScheme = new ColorScheme();

	public ColorScheme getColorScheme() {
		return colorScheme;
	}

	public void setColorScheme(ColorScheme colorScheme) {
		this.colorScheme = colorScheme;
	}
}
