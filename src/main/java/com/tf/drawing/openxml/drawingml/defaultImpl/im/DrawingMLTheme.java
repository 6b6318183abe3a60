/*
 * Adds a name and a list of format lists to the theme's color scheme and fonts.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import java.util.ArrayList;
import java.util.List;

/**
 * A DrawingML theme: its name, colour scheme and the formats of its format scheme (the fill,
 * line, effect and background styles that shapes refer to by index).
 */
public class DrawingMLTheme extends LangFontResolver {
	private String name;

	/**
	 * getFormatList returns this list itself, so callers fill it directly; getPictureIds reads
	 * each entry as a list of formats.
	 */
	private final ArrayList formatList = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getFormatList() {
		return formatList;
	}
}
