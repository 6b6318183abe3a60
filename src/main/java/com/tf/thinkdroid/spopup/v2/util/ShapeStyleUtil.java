/*
 * Maps a gallery index to a pair of colour-scheme slots and writes them to a shape. getStyle
 * splits the index into a row and a column and puts the column's accent slot where the row has -2.
 * applyStyle turns each slot into a new fill and line format, and a negative slot leaves that part
 * unfilled or invisible.
 */
package com.tf.thinkdroid.spopup.v2.util;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;

/**
 * The shape styles of the style gallery (shape_style_RR_CC: six rows by six columns): a column
 * is a theme accent colour (accent1 ... accent6), a row how the style uses it, from the colour as
 * outline only to the colour as fill without outline (DrawingML's shape style rows: coloured
 * outline, coloured fill, light outline on coloured fill, then the subtle, moderate and intense
 * effect rows, whose fills the theme's fill styles grade; here they keep the plain colour).
 * Colours are theme colours, resolved against the shape's theme when drawn.
 */
public final class ShapeStyleUtil {

	/** Colour-scheme slots (as Cluster.getSchemeColor numbers them): bg1 and accent1. */
	private static final int BACKGROUND1 = 0;
	private static final int ACCENT1 = 4;

	/**
	 * Columns per row; each column adds its number to ACCENT1, so the six columns give slots 4 to
	 * 9.
	 */
	private static final int COLUMNS = 6;

	/** per row: fill slot (-1 none, -2 the column's accent), line slot (same) */
	private static final int[][] ROWS = {
		{ BACKGROUND1, -2 },	// coloured outline
		{ -2, -2 },				// coloured fill
		{ -2, BACKGROUND1 },	// light outline, coloured fill
		{ -2, -2 },				// subtle effect
		{ -2, -2 },				// moderate effect
		{ -2, -1 },				// intense effect
	};

	private ShapeStyleUtil() {
	}

	/** A style of the gallery: the fill's and the line's scheme slot, -1 for none. */
	public static final class Style {
		final int fillSlot;
		final int lineSlot;

		Style(int fillSlot, int lineSlot) {
			this.fillSlot = fillSlot;
			this.lineSlot = lineSlot;
		}
	}

	/** The style at the gallery's index (row by row), null for an index not in the gallery. */
	public static Style getStyle(int index) {
		// The gallery holds ROWS.length * COLUMNS = 36 styles, so any index below 0 or from 36 up
		// has no style.
		if (index < 0 || index >= ROWS.length * COLUMNS) {
			return null;
		}
		int[] row = ROWS[index / COLUMNS];
		int accent = ACCENT1 + index % COLUMNS;
		return new Style(row[0] == -2 ? accent : row[0], row[1] == -2 ? accent : row[1]);
	}

	/** Gives the shape the style's fill and line (nothing for no style). */
	public static void applyStyle(IShape shape, Style style) {
		if (shape == null || style == null) {
			return;
		}
		FillFormat fill = new FillFormat();
		// The fill is on exactly when the slot is 0 or more; with -1 it is off and its colour
		// stays unset.
		fill.setFilled(style.fillSlot >= 0);
		if (style.fillSlot >= 0) {
			fill.setColor(schemeColor(style.fillSlot));
		}
		shape.setFillFormat(fill);
		LineFormat line = new LineFormat();
		// The line follows the same rule, so the intense row's -1 gives a shape with no visible
		// outline.
		line.setVisible(style.lineSlot >= 0);
		if (style.lineSlot >= 0) {
			line.setColor(schemeColor(style.lineSlot));
		}
		shape.setLineFormat(line);
	}

	/** The colour of the theme's colour-scheme slot (an MSOColor of type 8). */
	private static MSOColor schemeColor(int slot) {
		// The slot goes in the low bits with the type above it; slots run only from 0 to 9, so
		// they never reach the type bits.
		return new MSOColor(0x08000000 | slot);
	}
}
