/*
 * Stateless static helpers. applyFont sets a paint up from a cell font. The metric helpers and
 * drawText read that paint's font metrics, so the paint should carry the font before they are
 * called.
 */
package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.thinkdroid.common.text.TypefaceUtil;

/**
 * Paints of the sheet and chart views: a cell font put on a paint at a zoom, the metrics of the
 * text it draws, the margin between a cell's edge and its text, and text centred in a box.
 */
public final class PaintUtils {

	/**
	 * There are no instances; every member is static.
	 */
	private PaintUtils() {
	}

	/**
	 * An antialiased paint.
	 */
	public static Paint createPaint() {
		return new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Puts the font on the paint: its family and style, its size in pixels at the zoom, and its
	 * underline and strikeout.
	 */
	public static void applyFont(Paint paint, CellFont font, float zoom) {
		int style = font.getStyleCode();
		Typeface family = TypefaceUtil.getTypeface(font.name);
		// Typeface.create is called only when a style is needed. NORMAL keeps the family's
		// typeface as it is.
		paint.setTypeface(style == Typeface.NORMAL ? family : Typeface.create(family, style));
		paint.setTextSize(font.getPixelSize(zoom));
		paint.setUnderlineText(font.getUnderline() != 0);
		paint.setStrikeThruText(font.isStrikeout());
	}

	/**
	 * The margin between a cell's edge and its text at the zoom, for a paint holding the font at
	 * zoom 1: a quarter of the width of a digit, rounded, as spreadsheet column widths count it
	 * (2 pixels for an 11 point font).
	 */
	public static float getCellMargin(Paint paint, float zoom) {
		// The margin is rounded before zooming, so it scales in whole-pixel units. A digit 9 px
		// wide gives round(2.25) = 2, and at zoom 1.5 that becomes 3.
		return Math.round(paint.measureText("0") / 4F) * zoom;
	}

	/**
	 * The height of the font's text above the baseline, as a positive number.
	 */
	public static float getAscent(Paint.FontMetrics fm, CellFont font) {
		// Android gives the ascent as a negative number above the baseline, so -12 becomes 12.
		return -fm.ascent;
	}

	/**
	 * The height of the font's text below the baseline; an underlined font keeps room for its
	 * line under the descent.
	 */
	public static float getDescent(Paint.FontMetrics fm, CellFont font) {
		// For example, descent 3 and bottom 4 give 4 when underlined and 3 otherwise.
		return font.getUnderline() != 0 ? Math.max(fm.descent, fm.bottom) : fm.descent;
	}

	/**
	 * Draws the text centred in the box at x, y of the given width and height.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, float x, float y, float width, float height) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textWidth = paint.measureText(text);
		// This centres the ascent-to-descent height. With y 0, height 30, ascent -12 and descent
		// 4, the text is 16 tall, the gap above it is 7, and the baseline lands at 19.
		float baseline = y + (height - (fm.descent - fm.ascent)) / 2F - fm.ascent;
		// Text wider than the box starts left of x by half the overflow.
		canvas.drawText(text, x + (width - textWidth) / 2F, baseline, paint);
	}
}
