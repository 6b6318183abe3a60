/*
 * Stores, per table region, a fill-and-border context and a separate text attribute set, in two
 * EnumMaps keyed by TableStyleElement. It also holds the table background's theme fill reference
 * and colour. The two maps are set and read independently, so a region may have one without the
 * other.
 */
package com.tf.show.doc.table.style.template;

import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.text.SimpleAttributeSet;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * A table style: for each region of the table it formats, the region's fill and borders (a
 * TableStyleContext) and the character formatting of its text (bold, colour).
 */
public class DefaultTableStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * EnumMap keeps regions in the enum's order and throws on a null key. Setting a region again
	 * replaces its earlier context.
	 */
	private final EnumMap<TableStyleElement, TableStyleContext> contexts = new EnumMap<TableStyleElement, TableStyleContext>(
		TableStyleElement.class);

	private final EnumMap<TableStyleElement, SimpleAttributeSet> fontStyles = new EnumMap<TableStyleElement, SimpleAttributeSet>(
		TableStyleElement.class);

	/** the theme fill (a:fillRef idx) of the table background, -1 for none */
	private int backgroundFillRef = -1;

	private MSOColor backgroundFillColor;

	public Integer getBackgroundFillRef() {
		return backgroundFillRef;
	}

	public MSOColor getBackgroundFillColor() {
		return backgroundFillColor;
	}

	/** the name under which a cell's text keeps the table's text style of the paragraph level */
	public static String getLevelName(int level) {
		// Levels are zero-based here and one-based in the name: level 0 gives "lvl1pPr" and level
		// 8 gives "lvl9pPr".
		return "lvl" + (level + 1) + "pPr";
	}

	/** the region's fill and borders, null where the style leaves the region as it is */
	public TableStyleContext getTableStyleContext(TableStyleElement element) {
		return contexts.get(element);
	}

	/**
	 * EnumMap allows null values, so a region explicitly set to null counts as present here even
	 * though getTableStyleContext returns null for it.
	 */
	public boolean hasTableStyleContext(TableStyleElement element) {
		return contexts.containsKey(element);
	}

	public void setTableStyleContext(TableStyleElement element, TableStyleContext context) {
		contexts.put(element, context);
	}

	/** the character formatting of the region's text, null for none */
	public SimpleAttributeSet getFontStyleContext(TableStyleElement element) {
		return fontStyles.get(element);
	}

	public boolean hasFontStyleContext(TableStyleElement element) {
		return fontStyles.containsKey(element);
	}

	public void setFontStyleContext(TableStyleElement element, SimpleAttributeSet style) {
		fontStyles.put(element, style);
	}
}
