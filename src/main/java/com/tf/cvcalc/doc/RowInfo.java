/*
 * Keeps one row's cells in a map sorted by column, along with the row-level settings, and converts
 * those settings to and from the packed flag words of binary records. Custom height and auto-fit
 * are tied: setting a custom height always turns auto-fit off, so a caller that copies settings
 * sets auto-fit after custom height. Clone gives an independent copy whose cells are cloned too.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CVCell;

import java.util.Map;
import java.util.TreeMap;

/**
 * One row of a sheet: its cells by column, its height (in twips, 1/20 point) and its settings.
 */
public class RowInfo implements Cloneable {

	/**
	 * Sorted by column, so getFirstCol and getLastCol read the two ends, and hasCellsIn takes a
	 * sub-range without scanning the whole row.
	 */
	private TreeMap<Integer, CVCell> cells = new TreeMap<Integer, CVCell>();
	private int row;
	/**
	 * -1 until a height is set.
	 */
	private int height = -1;
	private boolean hidden;
	private boolean customHeight;
	/**
	 * A new row fits its height to its content; setCustomHeight(true) turns this off.
	 */
	private boolean autoFit = true;
	/**
	 * -1 means no row format; 0 and above is a format index, which getOptions and isPlain test.
	 */
	private int styleIndex = -1;
	private int outlineLevel;
	/** set on the row that shows the button of a collapsed outline group */
	private boolean collapsed;

	public RowInfo(int _row) {
		row = _row;
	}

	public final int getRow() {
		return row;
	}

	public final CVCell getCell(int _col) {
		return cells.get(Integer.valueOf(_col));
	}

	/**
	 * The cell at the column, made blank when missing.
	 */
	public final CVCell getOrCreateCell(int _col) {
		// A missing column gets a new blank CVCell, which is stored before it is returned, so
		// later calls return the same object.
		CVCell cell = cells.get(Integer.valueOf(_col));
		if (cell == null) {
			cell = new CVCell();
			cells.put(Integer.valueOf(_col), cell);
		}
		return cell;
	}

	public final void removeCell(int _col) {
		cells.remove(Integer.valueOf(_col));
	}

	/**
	 * Puts the cell at the column, in place of the one there; null leaves the column empty.
	 */
	public final void putCell(int _col, CVCell _cell) {
		if (_cell == null) {
			cells.remove(Integer.valueOf(_col));
		} else {
			cells.put(Integer.valueOf(_col), _cell);
		}
	}

	/**
	 * Gives the row another index, for a sheet that moves the row there.
	 */
	public final void moveTo(int _row) {
		// Only this row's own index changes; the cells keep their columns.
		row = _row;
	}

	public final int getCellCount() {
		return cells.size();
	}

	public final Iterable<Map.Entry<Integer, CVCell>> cells() {
		return cells.entrySet();
	}

	/**
	 * The first column holding a cell, -1 when the row is empty.
	 */
	public final int getFirstCol() {
		return cells.isEmpty() ? -1 : cells.firstKey().intValue();
	}

	public final int getLastCol() {
		return cells.isEmpty() ? -1 : cells.lastKey().intValue();
	}

	/**
	 * True when a cell with a value stands in columns left to right.
	 */
	public final boolean hasCellsIn(int _left, int _right) {
		// Both ends are inclusive: left 2 and right 4 look at columns 2, 3 and 4. A cell that is
		// present but empty does not count.
		for (CVCell c : cells.subMap(Integer.valueOf(_left), true, Integer.valueOf(_right), true).values()) {
			if (!c.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The height in twips (the sheet's default unless the row has its own).
	 */
	public final int getHeight() {
		return height;
	}

	public final void setHeight(int _height) {
		height = _height;
	}

	public final void setCustomHeight(boolean _custom) {
		customHeight = _custom;
		// Custom height and auto-fit are set opposite here; only a later setAutoFitHeight can
		// change auto-fit on its own.
		autoFit = !_custom;
	}

	public final boolean isCustomHeight() {
		return customHeight;
	}

	public final boolean isAutoFit() {
		return autoFit;
	}

	public final void setAutoFitHeight(boolean _autoFit) {
		autoFit = _autoFit;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHidden(boolean _hidden) {
		hidden = _hidden;
	}

	public final int getStyleIndex() {
		return styleIndex;
	}

	public final void setStyleIndex(int _styleIndex) {
		styleIndex = _styleIndex;
	}

	/**
	 * Writes the same field as setStyleIndex.
	 */
	public final void setCellFormatIndex(int _styleIndex) {
		styleIndex = _styleIndex;
	}

	/** Without a format of its own the row shows its cells' formats only (style index -1). */
	public final void setFormatted(boolean _formatted) {
		// Passing true keeps the current index, since the flag alone cannot say which format to
		// use.
		if (!_formatted) {
			styleIndex = -1;
		}
	}

	/** The row's outline group below it is folded. */
	public final void setCollapsed(boolean _collapsed) {
		collapsed = _collapsed;
	}

	public final int getOutlineLevel() {
		return outlineLevel;
	}

	public final void setOutlineLevel(int _level) {
		outlineLevel = _level;
	}

	public final boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * The flags packed as a ROW record keeps them: the outline level in bits 0 to 2, 0x10
	 * collapsed, 0x20 hidden, 0x40 custom height, 0x80 formatted (a format of its own).
	 */
	public final int getOptions() {
		// Only the low three bits of the level are kept. Example: level 2, hidden and custom
		// height give 2 | 0x20 | 0x40 = 0x62; a style index of 0 or more then adds 0x80, giving
		// 0xE2.
		int options = outlineLevel & 0x7;
		if (collapsed) {
			options |= 0x10;
		}
		if (hidden) {
			options |= 0x20;
		}
		if (customHeight) {
			options |= 0x40;
		}
		if (styleIndex >= 0) {
			options |= 0x80;
		}
		return options;
	}

	/**
	 * Sets the flags from their ROW packing (see {@link #getOptions()}); the row's format is
	 * set on its own (setStyleIndex), so 0x80 is passed over.
	 */
	public final void setOptions(int _options) {
		outlineLevel = _options & 0x7;
		collapsed = (_options & 0x10) != 0;
		hidden = (_options & 0x20) != 0;
		// Goes through setCustomHeight, so auto-fit becomes the opposite of the 0x40 bit. Example:
		// 0x62 gives level 2, shown not folded, hidden, custom height and auto-fit off.
		setCustomHeight((_options & 0x40) != 0);
	}

	/**
	 * Takes a sheet's default row flags (as its DEFAULTROWHEIGHT record packs them): 0x1 custom
	 * height, 0x2 hidden.
	 */
	public final void setFlags(int _flags) {
		// Goes through setCustomHeight, so auto-fit is set as well: flags 0x3 give custom height,
		// hidden and auto-fit off.
		setCustomHeight((_flags & 0x1) != 0);
		hidden = (_flags & 0x2) != 0;
	}

	/**
	 * How many formats the row has of its own: its row format and its cells' formats other
	 * than the default.
	 */
	public final int getOwnFormatCount() {
		// The row format counts only when its index is above 0, and each cell not in the default
		// style adds one.
		int count = styleIndex > 0 ? 1 : 0;
		for (CVCell cell : cells.values()) {
			if (!cell.isDefaultStyle()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * How many settings the row has of its own: a custom height, hidden, an outline level,
	 * folded.
	 */
	public final int getOwnAttributeCount() {
		// Example: a hidden row at outline level 1 with no other settings gives 2.
		return (customHeight ? 1 : 0) + (hidden ? 1 : 0) + (outlineLevel != 0 ? 1 : 0) + (collapsed ? 1 : 0);
	}

	/**
	 * True when the row has nothing but its cells: default height, shown, no format.
	 */
	public final boolean isPlain() {
		// Only the customHeight flag is tested, not the stored height.
		return !customHeight && !hidden && styleIndex < 0 && outlineLevel == 0 && !collapsed;
	}

	/**
	 * A copy of the row with copies of its cells, so that later changes to the sheet's row do
	 * not reach it.
	 */
	@Override
	public Object clone() {
		try {
			// super.clone copies the plain fields but would share the map, so a new map is filled
			// with a clone of each cell.
			RowInfo copy = (RowInfo) super.clone();
			copy.cells = new TreeMap<Integer, CVCell>();
			for (Map.Entry<Integer, CVCell> e : cells.entrySet()) {
				copy.cells.put(e.getKey(), (CVCell) e.getValue().clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}
}
