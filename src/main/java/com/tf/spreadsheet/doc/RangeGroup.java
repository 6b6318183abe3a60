package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Several ranges on one or more sheets taken as one reference (a union such as A1:B2,D4 or a
 * 3-D reference Sheet1:Sheet3!A1). sheet is the first sheet; the group stands on sheets
 * getStart() to getEnd().
 */
public class RangeGroup implements Iterable<CellRange> {

	private final ArrayList<CellRange> ranges = new ArrayList<CellRange>();

	public int sheet = -1;
	public int lastSheet = -1;
	/** the group's references are absolute ($A$1): they don't move when written elsewhere */
	public boolean absolute;

	public RangeGroup() {
	}

	/**
	 * An empty group on the sheet at the index.
	 */
	public RangeGroup(int _sheet) {
		sheet = _sheet;
	}

	/**
	 * The range, alone, on the sheet at the index.
	 */
	public RangeGroup(int _sheet, CellRange _range) {
		sheet = _sheet;
		ranges.add(_range);
	}

	public final int size() {
		return ranges.size();
	}

	public final int getCount() {
		return ranges.size();
	}

	public final CellRange get(int _index) {
		return ranges.get(_index);
	}

	public final CellRange getRange(int _index) {
		return ranges.get(_index);
	}

	public final CellRange getFirstRange() {
		return ranges.isEmpty() ? null : ranges.get(0);
	}

	public final void add(CellRange _range) {
		ranges.add(_range);
	}

	public final void addRange(CellRange _range) {
		ranges.add(_range);
	}

	/**
	 * Takes out the range at the index and returns it.
	 */
	public final CellRange remove(int _index) {
		return ranges.remove(_index);
	}

	/**
	 * True when one of the group's ranges shares a cell with the range.
	 */
	public final boolean overlaps(CellRangeBase _range) {
		for (CellRange r : ranges) {
			if (r.overlaps(_range)) {
				return true;
			}
		}
		return false;
	}

	public final void addAll(RangeGroup _other) {
		ranges.addAll(_other.ranges);
		if (sheet < 0) {
			sheet = _other.sheet;
			lastSheet = _other.lastSheet;
		}
	}

	public final CellRange[] toArray() {
		return ranges.toArray(new CellRange[ranges.size()]);
	}

	@Override
	public final Iterator<CellRange> iterator() {
		return ranges.iterator();
	}

	public final int getStart() {
		return sheet;
	}

	public final int getEnd() {
		return lastSheet < 0 ? sheet : lastSheet;
	}

	/**
	 * The sheet the group stands on, the active sheet when none was given.
	 */
	public final int getSheetIndex(Workbook2 _book) {
		return sheet < 0 ? _book.getActiveSheetIndex() : sheet;
	}

	/**
	 * The smallest range covering every range of the group.
	 */
	public final CellRange getBoundingRange() {
		CellRange bounds = null;
		for (CellRange r : ranges) {
			if (bounds == null) {
				bounds = r.copy();
			} else {
				bounds.include(r);
			}
		}
		return bounds;
	}

	/**
	 * Flags of the group: the high byte is 0xff when the group stands on one sheet of this
	 * book, the low byte the number of ranges (at most 0xff).
	 */
	public final int getMaskedFlags(Workbook2 _book) {
		int flags = Math.min(ranges.size(), 0xff);
		if (getStart() == getEnd() && getSheetIndex(_book) < _book.getSheetCount()) {
			flags |= 0xff00;
		}
		return flags;
	}

	public final void setAbsolute(boolean _absolute) {
		absolute = _absolute;
	}
}
