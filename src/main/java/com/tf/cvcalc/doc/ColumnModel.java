/*
 * Maps column indexes to widths, hidden flags and styles through a list of non-overlapping runs
 * sorted by first column, and falls back to defaultWidth where no run applies. Edits go through
 * getOrCreate, which splits overlapping runs so that one run covers exactly the requested columns,
 * then hands back that live run to change. insertColumns and removeColumns shift runs instead.
 * Lookups scan the list linearly.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.IndexRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The column settings of a sheet: runs of {@link ColumnInfo} kept in column order, and the
 * default width of columns no run covers. Widths are in pixels, as the sheet is laid out.
 */
public class ColumnModel implements Cloneable {

	/**
	 * 64 pixels is 8.43 characters by getStandardWidth: (64 - 5) / 7.
	 */
	public int defaultWidth = 64;

	private final ArrayList<ColumnInfo> infos = new ArrayList<ColumnInfo>();

	/**
	 * The default column width in characters of the default font's digit width (7 pixels, with
	 * 5 pixels of margin), as the files keep it.
	 */
	public final double getStandardWidth() {
		// Inverse of getWidth(float): (64 - 5) / 7.0 = 8.43, and getWidth(8.43f) rounds back to
		// 64.
		return (defaultWidth - 5) / 7.0;
	}

	public final int size() {
		return infos.size();
	}

	public final ColumnInfo get(int _index) {
		return infos.get(_index);
	}

	/**
	 * The first column a run covers, -1 when the columns all keep the defaults.
	 */
	public final int getFirstCol() {
		// Relies on the list being sorted by first column, which getOrCreate restores after every
		// split.
		return infos.isEmpty() ? -1 : infos.get(0).getFirstIndex();
	}

	/**
	 * The last column a run covers, -1 when the columns all keep the defaults.
	 */
	public final int getLastCol() {
		return infos.isEmpty() ? -1 : infos.get(infos.size() - 1).getLastIndex();
	}

	/**
	 * A copy with copies of the runs (an edit keeps one to undo to).
	 */
	@Override
	public Object clone() {
		ColumnModel copy = new ColumnModel();
		copy.defaultWidth = defaultWidth;
		for (ColumnInfo c : infos) {
			// Each run is copied over its own span, so edits on the clone leave this model's runs
			// alone.
			copy.infos.add(c.copyForColumns(c.getFirstIndex(), c.getLastIndex()));
		}
		return copy;
	}

	public final List<ColumnInfo> getColumns() {
		return infos;
	}

	/**
	 * The run covering the column, null when the column keeps the defaults.
	 */
	public final ColumnInfo getColumnInfo(int _col) {
		for (ColumnInfo c : infos) {
			if (c.contains(_col)) {
				return c;
			}
		}
		return null;
	}

	public final int getColumnWidth(int _col) {
		ColumnInfo c = getColumnInfo(_col);
		return c == null ? defaultWidth : c.getWidth();
	}

	public final int getWidth(int _col) {
		return getColumnWidth(_col);
	}

	/**
	 * How many columns have settings of their own: up to the end of the last run.
	 */
	public final int getCount() {
		// Example: a last run ending at column 9 gives 10, whatever gaps lie before it.
		return infos.isEmpty() ? 0 : infos.get(infos.size() - 1).getLastIndex() + 1;
	}

	/**
	 * The width in pixels of a column of so many characters of the default font (7 pixels a
	 * digit, with 5 pixels of padding).
	 */
	public final int getWidth(float _characters) {
		// Example: 8.43 characters gives round(59.01 + 5) = 64 pixels.
		return Math.round(_characters * 7 + 5);
	}

	/** The pixels of a character of the default font (a digit's width), as getWidth(float) counts them. */
	public final int charWidth = 7;

	/** The pixels a column has beside its characters (getWidth(float)'s padding). */
	public final int getMargin() {
		return 5;
	}

	/** So many pixels as characters of the default font (without the margin: see getMargin). */
	public final double toCharacters(int _pixels) {
		// No margin is subtracted: 64 pixels gives 9.14, not 8.43, unless getMargin is taken off
		// first.
		return _pixels / (double) charWidth;
	}

	public final boolean isHidden(int _col) {
		ColumnInfo c = getColumnInfo(_col);
		// A column without a run is never hidden.
		return c != null && c.isHidden();
	}

	/**
	 * The run for exactly the columns first to last, splitting the runs that overlap them; the
	 * new run takes over the settings of the run that covered first.
	 */
	public final ColumnInfo getOrCreate(int _first, int _last) {
		// Example: with one run 0..9 and a call for 3..5, made copies the run's settings onto
		// 3..5, the loop keeps 0..2 and 6..9, and sorting yields 0..2, 3..5, 6..9.
		ColumnInfo base = getColumnInfo(_first);
		ColumnInfo made = base == null ? new ColumnInfo(_first, _last, defaultWidth) : base.copyForColumns(_first, _last);
		ArrayList<ColumnInfo> result = new ArrayList<ColumnInfo>();
		for (ColumnInfo c : infos) {
			// Runs clear of the range are kept whole; runs that overlap it keep only their pieces
			// outside it.
			if (c.getLastIndex() < _first || c.getFirstIndex() > _last) {
				result.add(c);
				continue;
			}
			if (c.getFirstIndex() < _first) {
				result.add(c.copyForColumns(c.getFirstIndex(), _first - 1));
			}
			if (c.getLastIndex() > _last) {
				result.add(c.copyForColumns(_last + 1, c.getLastIndex()));
			}
		}
		result.add(made);
		// Re-sorts because made was appended last; getFirstCol and later splits depend on this
		// order.
		java.util.Collections.sort(result, new java.util.Comparator<ColumnInfo>() {
			@Override
			public int compare(ColumnInfo a, ColumnInfo b) {
				return a.getFirstIndex() - b.getFirstIndex();
			}
		});
		infos.clear();
		infos.addAll(result);
		// The returned instance is the one now in the list, so setters called on it change the
		// model directly.
		return made;
	}

	/**
	 * Puts the run in place of the settings of the columns it covers.
	 */
	public final void addColumn(ColumnInfo _info) {
		ColumnInfo made = getOrCreate(_info.getFirstIndex(), _info.getLastIndex());
		// Puts the caller's object in made's slot without copying it, so later edits to _info show
		// in the model.
		infos.set(infos.indexOf(made), _info);
	}

	/**
	 * Stands for a column with no settings of its own (it takes the defaults) in setColumnInfo.
	 */
	public final ColumnInfo defaultInfo = new ColumnInfo(0, 0, 0);

	/**
	 * Gives the columns first to last the settings of the info (defaultInfo: none of their own).
	 */
	public final void setColumnInfo(int _first, int _last, ColumnInfo _info) {
		// Compared by identity: only this very object means no settings of their own, not one that
		// merely looks equal.
		if (_info == defaultInfo) {
			// Splitting and then removing leaves a gap, so those columns fall back to defaultWidth
			// and are shown.
			infos.remove(getOrCreate(_first, _last));
			return;
		}
		// Copied onto the range, so one info can be applied to several ranges without them sharing
		// a run.
		addColumn(_info.copyForColumns(_first, _last));
	}

	public final void setColumnWidth(int _first, int _last, int _width) {
		getOrCreate(_first, _last).setWidth(_width, true);
	}

	/**
	 * Gives the columns of each range of the selection the width.
	 */
	public final void setColumnWidth(SelectionRange _selection, int _width) {
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			CellRange r = _selection.getRange(i);
			setColumnWidth(r.firstCol, r.lastCol, _width);
		}
	}

	/**
	 * Hides or shows the columns of each range of the selection.
	 */
	public final void setHidden(SelectionRange _selection, boolean _hidden) {
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			CellRange r = _selection.getRange(i);
			setHidden(r.firstCol, r.lastCol, _hidden);
		}
	}

	public final void setHidden(int _first, int _last, boolean _hidden) {
		getOrCreate(_first, _last).setHidden(_hidden);
	}

	/**
	 * The sum of the widths of columns first to last.
	 */
	public final int getTotalWidth(int _first, int _last) {
		int total = 0;
		for (int c = _first; c <= _last; c++) {
			total += getColumnWidth(c);
		}
		return total;
	}

	/**
	 * Gives the columns of the run back their defaults (default width, shown) with the cell
	 * format _style; an empty run changes nothing.
	 */
	public final void resetColumns(short _style, IndexRange _columns) {
		if (_columns.length() == 0) {
			return;
		}
		addColumn(new ColumnInfo(_columns.start, _columns.end, defaultWidth, _style));
	}

	/**
	 * Drops the settings of the columns first to last and moves the settings of the columns
	 * after them left, to close the gap.
	 */
	public final void removeColumns(int _first, int _last) {
		// Example, removing 4..6 (count 3): a run 2..9 becomes 2..6, a run 5..10 becomes 4..7, a
		// run 4..5 disappears and a run 8..12 moves to 5..9.
		int count = _last - _first + 1;
		ArrayList<ColumnInfo> result = new ArrayList<ColumnInfo>();
		for (ColumnInfo c : infos) {
			int first = c.getFirstIndex();
			int last = c.getLastIndex();
			if (last < _first) {
				result.add(c);
			} else if (first > _last) {
				result.add(c.copyForColumns(first - count, last - count));
			} else {
				// A run reaching across both ends keeps its left part and its shifted right part
				// joined as one run.
				int keptFirst = first < _first ? first : _first;
				int keptLast = last > _last ? last - count : _first - 1;
				if (keptLast >= keptFirst) {
					result.add(c.copyForColumns(keptFirst, keptLast));
				}
			}
		}
		infos.clear();
		infos.addAll(result);
	}

	/**
	 * Drops the settings of the columns of the run, so they keep the defaults; the runs reaching
	 * past them keep theirs for their other columns.
	 */
	public final void removeColumnInfo(SheetModel _sheet, IndexRange _columns) {
		if (_columns.length() == 0) {
			return;
		}
		// Splitting first preserves the settings of runs that only partly overlap the removed
		// columns.
		infos.remove(getOrCreate(_columns.start, _columns.end));
	}

	/**
	 * Puts in the columns first to last with the defaults: the runs from first on move right by
	 * their count (a run reaching over first is split around them); runs pushed past the last
	 * column of the grid are dropped, cut at it.
	 */
	public final void insertColumns(int _first, int _last, int _maxCol) {
		// Example, inserting 4..5 (count 2) with a max of 100: a run 2..9 becomes 2..3 and 6..11,
		// leaving 4..5 on the defaults; a run 99..100 is dropped because 101 passes the max.
		int count = _last - _first + 1;
		ArrayList<ColumnInfo> result = new ArrayList<ColumnInfo>();
		for (ColumnInfo c : infos) {
			int first = c.getFirstIndex();
			int last = c.getLastIndex();
			if (last < _first) {
				result.add(c);
				continue;
			}
			if (first < _first) {
				result.add(c.copyForColumns(first, _first - 1));
				first = _first;
			}
			if (first + count <= _maxCol) {
				// The end is cut at _maxCol, so a run 98..100 shifted by 2 becomes 100..100.
				result.add(c.copyForColumns(first + count, Math.min(last + count, _maxCol)));
			}
		}
		infos.clear();
		infos.addAll(result);
	}
}
