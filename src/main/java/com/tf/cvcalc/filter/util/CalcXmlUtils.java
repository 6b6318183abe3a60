/*
 * Small stateless conversions for XML-2003 spreadsheets: hex colour text to and from Color, inches
 * and twips to pixels and back, XML escaping of text and of header or footer pieces, palette
 * lookups and R1C1 range text. Pixel sizes assume 96 pixels to the inch, so one pixel is 15 twips.
 */
package com.tf.cvcalc.filter.util;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.TextCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.awt.Color;

/**
 * Conversions the XML-2003 reader needs: colours written as #rrggbb, inches and twips to pixels.
 */
public final class CalcXmlUtils {

	private CalcXmlUtils() {
	}

	/**
	 * The colour of "#rrggbb" (or "rrggbb"), null when the text is no such colour.
	 */
	public static Color string2Color(String value) {
		if (value == null) {
			return null;
		}
		String hex = value.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		// Exactly six hex digits are needed after an optional '#': "#fff" or an eight-digit value
		// gives null.
		if (hex.length() != 6) {
			return null;
		}
		try {
			// Integer.parseInt leaves the top byte zero and Color(int) ignores it anyway, so the
			// colour is opaque; "#ff8000" gives red 255, green 128, blue 0.
			return new Color(Integer.parseInt(hex, 16));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Inches in pixels at 96 to the inch (the same either way round of the page).
	 */
	public static int pixelFromInch(double inches, boolean portrait) {
		// Example: 0.75 inch gives round(72.0) = 72 pixels.
		return (int) Math.round(inches * 96);
	}

	/**
	 * A window split in twips, in pixels.
	 */
	public static double convetToCalcSizeForWindow(int twips) {
		// Example: 1500 twips give 100.0 pixels; fractions are kept, 20 twips giving 1.333…
		return twips / 15.0;
	}

	/**
	 * Text as XML character data and attribute values take it (&amp; &lt; &gt; &quot;).
	 */
	public static String normalizeData(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		// Apostrophes are left as they are, so escaped text is fit for character data and
		// double-quoted attributes only.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				sb.append("&amp;");
			} else if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '"') {
				sb.append("&quot;");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A colour as "#RRGGBB".
	 */
	public static String color2String(Color color) {
		// The alpha byte is masked off and the value padded to six upper-case digits: red 255,
		// green 0, blue 16 gives "#FF0010"; a null colour throws.
		return String.format("#%06X", Integer.valueOf(color.getRGB() & 0xFFFFFF));
	}

	/**
	 * The colour of a palette index of the book.
	 */
	public static Color extractColor(Workbook2 book, byte paletteIndex) {
		return book.getPalette().getColor(paletteIndex);
	}

	/**
	 * The colour a cell format fills with: the pattern colour of a solid fill, else the
	 * background colour (as the XML-2003 reader keeps them).
	 */
	public static Color extractColor(Workbook2 book, CellFormat format) {
		// Pattern 1 is the value readXf's FILL table maps a solid fill to; any other pattern
		// reports the background colour's palette entry.
		return extractColor(book, format.fillPattern == 1 ? format.clrBtnForegroundColor : format.sheetBackColor);
	}

	/**
	 * A header or footer piece as its section text: a field as its code (&P ...), text with its
	 * ampersands doubled, both made XML text.
	 */
	public static String convertHFInfoElementToString(SheetModel sheet, TextCell textCell) {
		if (textCell.text instanceof String) {
			// Ampersands are doubled before escaping, so "R&D" becomes "R&&D" and then
			// "R&amp;&amp;D".
			return normalizeData(((String) textCell.text).replace("&", "&&"));
		}
		// Other content goes through String.valueOf before escaping; only plain text gets its
		// ampersands doubled.
		return normalizeData(String.valueOf(textCell.text));
	}

	/**
	 * A window split in pixels, in twips.
	 */
	public static double convertToExcelSizeForWindow(int pixels) {
		return pixels * 15.0;
	}

	/**
	 * The range in R1C1 form: R1C1 for one cell, R1C1:R2C3 for more.
	 */
	public static String toR1C1(CellRange range) {
		// Rows and columns are zero-based in the range and one-based in R1C1: firstRow 0 and
		// firstCol 2 give R1C3.
		String first = "R" + (range.firstRow + 1) + "C" + (range.firstCol + 1);
		if (range.isSingleCell()) {
			return first;
		}
		return first + ":R" + (range.lastRow + 1) + "C" + (range.lastCol + 1);
	}
}
