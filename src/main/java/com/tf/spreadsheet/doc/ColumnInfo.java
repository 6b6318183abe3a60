/*
 * Keeps one run of columns' settings in private fields behind accessors. Several accessors are
 * other names for the same field (first index, last index, cell format). The flags move in and out
 * as one COLINFO option word through getOptions and setOptions. reset puts a run back to the
 * sheet's plain column, and copyForColumns puts the same settings onto another span.
 */
package com.tf.spreadsheet.doc;

/**
 * The settings of a run of columns (first to last, inclusive): width in pixels, format,
 * hidden, outline level.
 */
public class ColumnInfo {

	private int firstIndex;
	private int lastIndex;
	private int width;
	private int xfIndex;
	private boolean hidden;
	private boolean customWidth;
	private boolean bestFit;
	private boolean collapsed;
	private int outlineLevel;

	/**
	 * The flags start cleared and the cell format starts at 0.
	 */
	public ColumnInfo(int _firstIndex, int _lastIndex, int _width) {
		firstIndex = _firstIndex;
		lastIndex = _lastIndex;
		width = _width;
	}

	public ColumnInfo(int _firstIndex, int _lastIndex, int _width, int _xfIndex) {
		this(_firstIndex, _lastIndex, _width);
		xfIndex = _xfIndex;
	}

	/**
	 * Settings with the flags in their COLINFO packing (see {@link #getOptions()}).
	 */
	public ColumnInfo(int _firstIndex, int _lastIndex, int _width, int _options, int _xfIndex) {
		this(_firstIndex, _lastIndex, _width, _xfIndex);
		setOptions(_options);
	}

	public final int getFirstIndex() {
		return firstIndex;
	}

	public final int getStartIndex() {
		return firstIndex;
	}

	public final int getLastIndex() {
		return lastIndex;
	}

	public final void setLastIndex(int _lastIndex) {
		lastIndex = _lastIndex;
	}

	public final int getEndIndex() {
		return lastIndex;
	}

	public final int getLastColumn() {
		return lastIndex;
	}

	public final int getEndExclusive() {
		// One past the last column, so columns 2 to 4 give 5.
		return lastIndex + 1;
	}

	public final boolean contains(int _col) {
		return _col >= firstIndex && _col <= lastIndex;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int _width, boolean _custom) {
		width = _width;
		customWidth = _custom;
	}

	/**
	 * Sets the width; it counts as set by hand when it differs from the sheet's default width.
	 */
	public final void setWidth(int _width, int _defaultWidth) {
		// A width equal to the default is not custom: 64 against a default of 64 clears the flag,
		// while 70 sets it.
		setWidth(_width, _width != _defaultWidth);
	}

	/**
	 * Puts the settings back to those of a plain column of the sheet: with 1 in parts the
	 * sheet's default width, with 2 no flags (shown, no outline, no best fit); the format
	 * becomes xfIndex.
	 */
	public final void reset(SpreadsheetSheet _sheet, int _parts, short _xfIndex) {
		// Bit 1 of parts resets the width and bit 2 the flags; 3 does both. The format is replaced
		// whatever parts holds.
		if ((_parts & 1) != 0) {
			setWidth(_sheet.getDefaultColumnWidth(), false);
		}
		if ((_parts & 2) != 0) {
			setOptions(0);
		}
		xfIndex = _xfIndex;
	}

	public final void setCustomWidth(int _width, boolean _custom) {
		setWidth(_width, _custom);
	}

	public final boolean isCustomWidth() {
		return customWidth;
	}

	public final int getXfIndex() {
		return xfIndex;
	}

	public final int getStyleIndex() {
		return xfIndex;
	}

	public final int getFormatIndex() {
		return xfIndex;
	}

	public final void setStyleIndex(int _xfIndex) {
		xfIndex = _xfIndex;
	}

	public final void setCellFormatIndex(int _xfIndex) {
		xfIndex = _xfIndex;
	}

	public final void setFormatIndex(int _xfIndex) {
		xfIndex = _xfIndex;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHidden(boolean _hidden) {
		hidden = _hidden;
	}

	public final boolean isBestFit() {
		return bestFit;
	}

	public final void setBestFit(boolean _bestFit) {
		bestFit = _bestFit;
	}

	public final boolean isCollapsed() {
		return collapsed;
	}

	public final void setCollapsed(boolean _collapsed) {
		collapsed = _collapsed;
	}

	public final int getOutlineLevel() {
		return outlineLevel;
	}

	public final void setOutlineLevel(int _level) {
		outlineLevel = _level;
	}

	/**
	 * The flags packed as a COLINFO record keeps them (the xls writer's layout): 0x0001 hidden,
	 * 0x0002 custom width, 0x0004 best fit, the outline level in bits 8 to 10, 0x1000 collapsed.
	 */
	public final int getOptions() {
		// Only three bits of the outline level fit. Level 2 with hidden and custom width packs to
		// 0x200 | 0x1 | 0x2 = 0x203.
		int options = (outlineLevel & 0x7) << 8;
		if (hidden) {
			options |= 0x0001;
		}
		if (customWidth) {
			options |= 0x0002;
		}
		if (bestFit) {
			options |= 0x0004;
		}
		if (collapsed) {
			options |= 0x1000;
		}
		return options;
	}

	/**
	 * Sets the flags from their COLINFO packing (see {@link #getOptions()}).
	 */
	public final void setOptions(int _options) {
		// Bits outside these five fields are not kept, so only the flags this class models survive
		// a round trip.
		hidden = (_options & 0x0001) != 0;
		customWidth = (_options & 0x0002) != 0;
		bestFit = (_options & 0x0004) != 0;
		outlineLevel = (_options >> 8) & 0x7;
		collapsed = (_options & 0x1000) != 0;
	}

	/**
	 * How many columns the settings stand for.
	 */
	public final int getSpan() {
		// Both ends count, so columns 2 to 4 span 3.
		return lastIndex - firstIndex + 1;
	}

	/**
	 * How many formats the columns have of their own: 1 with a format other than the default,
	 * else 0.
	 */
	public final int getOwnFormatCount() {
		// Format index 0 is taken as the default.
		return xfIndex > 0 ? 1 : 0;
	}

	/**
	 * A copy of these settings for the columns first to last.
	 */
	public final ColumnInfo copyForColumns(int _first, int _last) {
		// Every field except the bounds is copied, so the new run matches this one over the given
		// columns.
		ColumnInfo c = new ColumnInfo(_first, _last, width);
		c.xfIndex = xfIndex;
		c.hidden = hidden;
		c.customWidth = customWidth;
		c.bestFit = bestFit;
		c.collapsed = collapsed;
		c.outlineLevel = outlineLevel;
		return c;
	}
}
