/*
 * Builds a DefaultTableStyle for a built-in style id. The id's offset n within its category picks
 * the family variant and the accent, and helper methods then give regions theme-slot fills, tint
 * or shade ratios, border lines and text formatting. region creates a region's context on first
 * use and returns the existing one afterwards, so several helpers can add to the same region. A
 * helper given a null fill or colour leaves what is already set.
 */
package com.tf.show.doc.table.style.factory;

import com.tf.drawing.ColorSchemeKey;
import com.tf.show.doc.Master;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.theme.*;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

/**
 * Makes the built-in table styles. Each family (themed, light, medium, dark, and the two without
 * a style) formats the same regions in the same way, in the colour of its accent (the text colour
 * tx1 for the family's plain style): the family's rule is written once here and coloured by the
 * accent. The colours are theme slots, so a style looks as the theme of its slide says.
 */
public final class TableStyleFactory {

	private TableStyleFactory() {
	}

	/** the style at the catalogue's place (TableStyleIDList.getLocation) */
	public static DefaultTableStyle createTableStyle(int location, Master master) {
		// location indexes TableStyleIDList.values() directly, so it must lie from 0 to the count
		// minus one. This class's own loader is passed on.
		return createTableStyle(TableStyleFactory.class.getClassLoader(), TableStyleIDList.values()[location], master);
	}

	/**
	 * @param loader the loader of the style templates (the built-in styles need none)
	 * @param master the master whose theme the style's colours come from
	 */
	public static DefaultTableStyle createTableStyle(ClassLoader loader, TableStyleIDList id, Master master) {
		// n is the style's place within its group. For example, Light_9 sits 8 after Light_1, so n
		// = 8. In light that gives number 8 / 7 = 1, which is Light Style 2, and accent(8 % 7 =
		// 1), which is accent1.
		int n = id.ordinal() - first(id.getCategory()).ordinal();
		// Theme styles start from their template subclass. Every other group starts from an empty
		// DefaultTableStyle.
		DefaultTableStyle style = id.getCategory() == TableStyleCategory.Theme ? themedStyle(n) : new DefaultTableStyle();
		switch (id.getCategory()) {
		case Theme:
			// Theme places are 0 for no grid and 7 for the grid. Places 1-6 are Themed Style 1
			// with accents 1-6, and places 8-13 are Themed Style 2 with accent n - 7.
			if (n == 0) {
				noStyle(style, false);
			} else if (n == 7) {
				noStyle(style, true);
			} else if (n < 7) {
				themed1(style, accent(n));
			} else {
				themed2(style, accent(n - 7));
			}
			break;
		case Light:
			// Each light or medium family has seven styles: n / 7 picks the family, and n % 7
			// picks the accent, where 0 means the plain tx1 version.
			light(style, n / 7, accent(n % 7));
			break;
		case Medium:
			medium(style, n / 7, accent(n % 7));
			break;
		case Dark:
			// Places 0-6 are Dark Style 1, and 7 is plain Dark Style 2 with tx1 for both colours.
			// Above 7 come accent pairs: for example, Dark_10 has n = 9, which gives accents 2 * 1
			// + 1 = 3 and 4.
			if (n < 7) {
				dark1(style, accent(n));
			} else if (n == 7) {
				dark2(style, ColorSchemeKey.tx1, ColorSchemeKey.tx1);
			} else {
				// the pairs: accents 1 and 2, 3 and 4, 5 and 6
				dark2(style, accent(2 * (n - 8) + 1), accent(2 * (n - 8) + 2));
			}
			break;
		default:
			// Any other category gets only an empty whole-table region, with no borders.
			noStyle(style, false);
		}
		return style;
	}

	private static TableStyleIDList first(TableStyleCategory category) {
		// Returns the group's first constant in declaration order, which n is counted from. This
		// relies on each group's constants being declared together.
		for (TableStyleIDList id : TableStyleIDList.values()) {
			if (id.getCategory() == category) {
				return id;
			}
		}
		return null;
	}

	/** the accent slot of the number (1 to 6), the text colour for 0 */
	private static ColorSchemeKey accent(int number) {
		// This relies on accent1 to accent6 being consecutive in ColorSchemeKey. For example,
		// accent(3) is values()[accent1.ordinal() + 2], which is accent3.
		return number == 0 ? ColorSchemeKey.tx1 : ColorSchemeKey.values()[ColorSchemeKey.accent1.ordinal() + number - 1];
	}

	// ----- the families ------------------------------------------------------------------------

	private static void noStyle(DefaultTableStyle style, boolean grid) {
		// Only the whole-table region exists. The grid variant adds 1-point tx1 lines on every
		// TableStyleBorderType side.
		TableStyleContext whole = region(style, TableStyleElement.Whole_Table, null);
		if (grid) {
			borders(whole, ColorSchemeKey.tx1, 1, TableStyleBorderType.values());
		}
	}

	/** a new style of the themed family at place n (1-6 Themed Style 1, 8-13 Themed Style 2, accents 1-6) */
	private static DefaultTableStyle themedStyle(int n) {
		// Unlisted places, including 0 and 7, get a plain DefaultTableStyle, which is what the
		// no-style cases build on.
		switch (n) {
		case 1: return new TableStyle_Theme1_Accent1();
		case 2: return new TableStyle_Theme1_Accent2();
		case 3: return new TableStyle_Theme1_Accent3();
		case 4: return new TableStyle_Theme1_Accent4();
		case 5: return new TableStyle_Theme1_Accent5();
		case 6: return new TableStyle_Theme1_Accent6();
		case 8: return new TableStyle_Theme2_Accent1();
		case 9: return new TableStyle_Theme2_Accent2();
		case 10: return new TableStyle_Theme2_Accent3();
		case 11: return new TableStyle_Theme2_Accent4();
		case 12: return new TableStyle_Theme2_Accent5();
		case 13: return new TableStyle_Theme2_Accent6();
		default: return new DefaultTableStyle();
		}
	}

	private static void themed1(DefaultTableStyle style, ColorSchemeKey accent) {
		TableStyleContext whole = region(style, TableStyleElement.Whole_Table, null);
		// Themed Style 1 puts accent lines on every side, tints the bands to 0.4, and fills the
		// first row with the accent under bg1 text.
		borders(whole, accent, 1, TableStyleBorderType.values());
		tinted(style, TableStyleElement.Band_1_Horizontal, accent, 0.4f);
		tinted(style, TableStyleElement.Band_1_Vertical, accent, 0.4f);
		heading(style, TableStyleElement.First_Row, accent, ColorSchemeKey.bg1);
		// A null fill and a null colour leave only bold text in the region.
		heading(style, TableStyleElement.Last_Row, null, null);
		heading(style, TableStyleElement.First_Colume, null, null);
		heading(style, TableStyleElement.Last_Colume, null, null);
	}

	private static void themed2(DefaultTableStyle style, ColorSchemeKey accent) {
		region(style, TableStyleElement.Whole_Table, accent);
		// Themed Style 2 fills the whole table with the accent under bg1 text, with bg1 lines on
		// the four outer sides only.
		text(style, TableStyleElement.Whole_Table, ColorSchemeKey.bg1, false);
		// Reads back the Whole_Table context that region just created, so the borders land on the
		// same object.
		borders(style.getTableStyleContext(TableStyleElement.Whole_Table), ColorSchemeKey.bg1, 1,
			TableStyleBorderType.LeftBorder, TableStyleBorderType.RightBorder, TableStyleBorderType.TopBorder,
			TableStyleBorderType.BottomBorder);
		shaded(style, TableStyleElement.Band_1_Horizontal, accent, 0.8f);
		shaded(style, TableStyleElement.Band_1_Vertical, accent, 0.8f);
		heading(style, TableStyleElement.First_Row, null, ColorSchemeKey.bg1);
		heading(style, TableStyleElement.Last_Row, null, ColorSchemeKey.bg1);
		heading(style, TableStyleElement.First_Colume, null, ColorSchemeKey.bg1);
		heading(style, TableStyleElement.Last_Colume, null, ColorSchemeKey.bg1);
	}

	/** Light Style 1, 2, 3 (number 0, 1, 2) */
	private static void light(DefaultTableStyle style, int number, ColorSchemeKey accent) {
		TableStyleContext whole = region(style, TableStyleElement.Whole_Table, null);
		if (number == 0) {
			borders(whole, accent, 1, TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder);
			tinted(style, TableStyleElement.Band_1_Horizontal, accent, 0.2f);
			heading(style, TableStyleElement.First_Row, null, null);
			// heading has just created the First_Row context, so it exists for the bottom line.
			borders(style.getTableStyleContext(TableStyleElement.First_Row), accent, 1, TableStyleBorderType.BottomBorder);
		} else if (number == 1) {
			borders(whole, accent, 1, TableStyleBorderType.LeftBorder, TableStyleBorderType.RightBorder,
				TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder);
			heading(style, TableStyleElement.First_Row, accent, ColorSchemeKey.bg1);
			// Light Style 2 bands get lines above and below instead of a fill.
			borders(region(style, TableStyleElement.Band_1_Horizontal, null), accent, 1, TableStyleBorderType.TopBorder,
				TableStyleBorderType.BottomBorder);
		} else {
			borders(whole, accent, 1, TableStyleBorderType.values());
			tinted(style, TableStyleElement.Band_1_Horizontal, accent, 0.2f);
			heading(style, TableStyleElement.First_Row, null, accent);
		}
		// The text colour is set after the branch, because every light variant uses tx1.
		text(style, TableStyleElement.Whole_Table, ColorSchemeKey.tx1, false);
		heading(style, TableStyleElement.Last_Row, null, null);
		heading(style, TableStyleElement.First_Colume, null, null);
		heading(style, TableStyleElement.Last_Colume, null, null);
	}

	/** Medium Style 1 to 4 (number 0 to 3) */
	private static void medium(DefaultTableStyle style, int number, ColorSchemeKey accent) {
		TableStyleContext whole;
		switch (number) {
		case 0:
			whole = region(style, TableStyleElement.Whole_Table, ColorSchemeKey.bg1);
			borders(whole, accent, 1, TableStyleBorderType.LeftBorder, TableStyleBorderType.RightBorder,
				TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder, TableStyleBorderType.InsideHorizontalBorder);
			tinted(style, TableStyleElement.Band_1_Horizontal, accent, 0.2f);
			heading(style, TableStyleElement.First_Row, accent, ColorSchemeKey.bg1);
			break;
		case 1:
			// tinted returns the region, so the white lines go onto the filled whole-table
			// context.
			whole = tinted(style, TableStyleElement.Whole_Table, accent, 0.2f);
			borders(whole, ColorSchemeKey.bg1, 1, TableStyleBorderType.values());
			tinted(style, TableStyleElement.Band_1_Horizontal, accent, 0.4f);
			tinted(style, TableStyleElement.Band_1_Vertical, accent, 0.4f);
			heading(style, TableStyleElement.First_Row, accent, ColorSchemeKey.bg1);
			heading(style, TableStyleElement.Last_Row, accent, ColorSchemeKey.bg1);
			heading(style, TableStyleElement.First_Colume, accent, ColorSchemeKey.bg1);
			heading(style, TableStyleElement.Last_Colume, accent, ColorSchemeKey.bg1);
			break;
		case 2:
			whole = region(style, TableStyleElement.Whole_Table, ColorSchemeKey.bg1);
			borders(whole, ColorSchemeKey.tx1, 2, TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder);
			tinted(style, TableStyleElement.Band_1_Horizontal, ColorSchemeKey.tx1, 0.2f);
			heading(style, TableStyleElement.First_Row, accent, ColorSchemeKey.bg1);
			break;
		default:
			whole = tinted(style, TableStyleElement.Whole_Table, accent, 0.2f);
			borders(whole, accent, 1, TableStyleBorderType.values());
			tinted(style, TableStyleElement.Band_1_Horizontal, accent, 0.4f);
			// Medium Style 4's first row gets accent text, then an accent fill tinted to 0.2 on
			// the context that heading returns.
			TableStyleContext firstRow = heading(style, TableStyleElement.First_Row, null, accent);
			firstRow.setBackgroundColor(accent);
			firstRow.tint = Float.valueOf(0.2f);
			break;
		}
		text(style, TableStyleElement.Whole_Table, ColorSchemeKey.tx1, false);
		// Medium Style 2 has already given all four headings an accent fill. For the other
		// variants, heading with nulls adds bold to the remaining headings without touching any
		// fill.
		if (number != 1) {
			heading(style, TableStyleElement.Last_Row, null, null);
			heading(style, TableStyleElement.First_Colume, null, null);
			heading(style, TableStyleElement.Last_Colume, null, null);
		}
	}

	private static void dark1(DefaultTableStyle style, ColorSchemeKey accent) {
		// Dark Style 1 shades the whole table's accent to 0.8 and the bands to 0.6, all under bg1
		// text.
		shaded(style, TableStyleElement.Whole_Table, accent, 0.8f);
		text(style, TableStyleElement.Whole_Table, ColorSchemeKey.bg1, false);
		shaded(style, TableStyleElement.Band_1_Horizontal, accent, 0.6f);
		shaded(style, TableStyleElement.Band_1_Vertical, accent, 0.6f);
		heading(style, TableStyleElement.First_Row, ColorSchemeKey.tx1, ColorSchemeKey.bg1);
		TableStyleContext lastRow = heading(style, TableStyleElement.Last_Row, accent, ColorSchemeKey.bg1);
		// This is the same Float overload that shaded uses, so it shades the accent fill that
		// heading just set.
		lastRow.setBackgroundColor(Float.valueOf(0.8f));
		// Adds a 2-point bg1 line above the last row.
		borders(lastRow, ColorSchemeKey.bg1, 2, TableStyleBorderType.TopBorder);
		TableStyleContext firstColumn = heading(style, TableStyleElement.First_Colume, accent, ColorSchemeKey.bg1);
		firstColumn.setBackgroundColor(Float.valueOf(0.6f));
		TableStyleContext lastColumn = heading(style, TableStyleElement.Last_Colume, accent, ColorSchemeKey.bg1);
		lastColumn.setBackgroundColor(Float.valueOf(0.6f));
	}

	private static void dark2(DefaultTableStyle style, ColorSchemeKey accent, ColorSchemeKey heading) {
		// Dark Style 2 tints the whole table to 0.2 and the bands to 0.4, and its first row takes
		// the second colour of the pair.
		tinted(style, TableStyleElement.Whole_Table, accent, 0.2f);
		text(style, TableStyleElement.Whole_Table, ColorSchemeKey.tx1, false);
		tinted(style, TableStyleElement.Band_1_Horizontal, accent, 0.4f);
		tinted(style, TableStyleElement.Band_1_Vertical, accent, 0.4f);
		heading(style, TableStyleElement.First_Row, heading, ColorSchemeKey.bg1);
		TableStyleContext lastRow = heading(style, TableStyleElement.Last_Row, null, null);
		// The last row has bold text and no fill, with a 2-point tx1 line on top.
		borders(lastRow, ColorSchemeKey.tx1, 2, TableStyleBorderType.TopBorder);
		heading(style, TableStyleElement.First_Colume, null, null);
		heading(style, TableStyleElement.Last_Colume, null, null);
	}

	// ----- the regions -------------------------------------------------------------------------

	/** the region, filled with the slot where one is given */
	private static TableStyleContext region(DefaultTableStyle style, TableStyleElement element, ColorSchemeKey fill) {
		// Get-or-create, so helpers can add to a region piece by piece; a null fill keeps whatever
		// fill the region already has.
		TableStyleContext context = style.getTableStyleContext(element);
		if (context == null) {
			context = new TableStyleContext();
			style.setTableStyleContext(element, context);
		}
		if (fill != null) {
			context.setBackgroundColor(fill);
		}
		return context;
	}

	/** the region filled with the slot lightened toward white: ratio of the colour kept */
	private static TableStyleContext tinted(DefaultTableStyle style, TableStyleElement element, ColorSchemeKey fill, float ratio) {
		TableStyleContext context = region(style, element, fill);
		// The tint is set after the fill. For example, 0.2 keeps a fifth of the colour and 0.4
		// keeps two fifths.
		context.tint = Float.valueOf(ratio);
		return context;
	}

	/** the region filled with the slot darkened toward black: ratio of the colour kept */
	private static TableStyleContext shaded(DefaultTableStyle style, TableStyleElement element, ColorSchemeKey fill, float ratio) {
		TableStyleContext context = region(style, element, fill);
		context.setBackgroundColor(Float.valueOf(ratio));
		return context;
	}

	/** a heading region (first or last row or column): bold text, in the colour given */
	private static TableStyleContext heading(DefaultTableStyle style, TableStyleElement element, ColorSchemeKey fill,
			ColorSchemeKey textColor) {
		// Bold is always added, and a null textColor adds bold only. The region is returned so
		// callers can go on to set its fill or lines.
		text(style, element, textColor, true);
		return region(style, element, fill);
	}

	private static void text(DefaultTableStyle style, TableStyleElement element, ColorSchemeKey color, boolean bold) {
		// The font attributes are created on first use, so several calls can build up one region's
		// text formatting.
		SimpleAttributeSet text = style.getFontStyleContext(element);
		if (text == null) {
			text = new SimpleAttributeSet();
			style.setFontStyleContext(element, text);
		}
		if (bold) {
			text.addAttribute(TextAttributes.BOLD, Boolean.TRUE);
		}
		if (color != null) {
			// The slot becomes the colour of a filled FillFormat with fill type 0, built from the
			// slot's ordinal OR'd with 0x08000000. TextAttributes.applyFill then puts it into the
			// attribute set.
			com.tf.drawing.FillFormat fill = new com.tf.drawing.FillFormat();
			fill.setFilled(true);
			fill.setFillType(0);
			fill.setColor(new com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor(0x08000000 | color.ordinal()));
			TextAttributes.applyFill(text, fill);
		}
	}

	/** lines of the slot and width (points) on the region's sides given */
	private static void borders(TableStyleContext context, ColorSchemeKey color, double width, TableStyleBorderType... sides) {
		for (TableStyleBorderType side : sides) {
			// Each side gets its own TableLineContext, so no two sides share one line object.
			TableLineContext line = new TableLineContext();
			line.setLineColor(color);
			line.setLineWidth(width);
			context.setLineContext(side, line);
		}
	}
}
