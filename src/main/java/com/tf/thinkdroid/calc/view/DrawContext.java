package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.SheetModel;

/**
 * What one drawing of a sheet pane covers: the sheet and its viewport state, the first row and
 * column drawn with the pixels of each cut off at the top and leading edge, how many rows and
 * columns are drawn, and which selection range is highlighted.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawContext {

	public SheetModel sheet;

	public ViewportState viewport;

	/** The first row and column drawn. */
	public int topRow, leftColumn;

	/** The pixels of the first row above the top edge, of the first column before the leading edge. */
	public int topRowOffset, leftColumnOffset;

	/** How many rows and columns are drawn. */
	public int rowCount, columnCount;

	/** The selection range drawn highlighted, -1 for none. */
	public int selectedIndex = -1;

	public final void setSheet(SheetModel sheet) {
		this.sheet = sheet;
	}

	public final void setViewportState(ViewportState viewport) {
		this.viewport = viewport;
	}

	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public final void setFirstRow(int row) {
		this.topRow = row;
	}

	public final void setRowOffset(int offset) {
		this.topRowOffset = offset;
	}

	public final void setColumnOffset(int offset) {
		this.leftColumnOffset = offset;
	}
}
