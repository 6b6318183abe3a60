/*
 * Adds the table background's theme effect reference and its colour to the inherited region
 * formatting, fill reference and fill colour. As a style that is not built in, it is looked up in
 * the presentation's list by a string identifier rather than by a TableStyleIDList constant.
 */
package com.tf.show.doc.table.style.template;

import com.tf.drawing.MSOColor;

/**
 * A table style that is not one of the built-in ones, kept under its own identifier in the
 * presentation's table style list: besides the regions' formatting, the table background's theme
 * fill and effect references (a:tblBg) with their colours.
 */
public class TemporaryTableStyle extends DefaultTableStyle {

	private static final long serialVersionUID = 1L;

	/** the theme effect (a:effectRef idx) of the table background, null for none */
	private Integer backgroundEffectRef;

	private MSOColor backgroundEffectColor;

	public Integer getBackgroundEffectRef() {
		return backgroundEffectRef;
	}

	public MSOColor getBackgroundEffectColor() {
		return backgroundEffectColor;
	}
}
