package com.tf.spreadsheet.doc;

import java.util.ArrayList;

/**
 * The cells selected on a sheet: one or more ranges, the active range among them and the active
 * cell. mode keeps how the selection was made (cells, whole rows, whole columns, all).
 */
public class SelectionRange {

	public static final int MODE_CELLS = 0;
	public static final int MODE_ROWS = 1;
	public static final int MODE_COLUMNS = 2;
	public static final int MODE_ALL = 3;

	private final ArrayList<CellRange> ranges = new ArrayList<CellRange>();

	public int mode = MODE_CELLS;
	public int activeRangeIndex;
	public final CellLocation activeCell = new CellLocation();

	/**
	 * The index of the sheet the selection is on, for a selection passed on without its sheet
	 * (in an event telling which cells changed).
	 */
	public int sheetIndex;

	/** the sheet's own reference index (DocUtils.getCellStyleIndex) */
	public int styleIndex;

	public SelectionRange() {
	}

	public SelectionRange(CellRange _range) {
		addRange(_range);
		setActiveCell(_range.firstRow, _range.firstCol);
	}

	public SelectionRange(int _sheetIndex, CellRange _range) {
		this(_range);
		sheetIndex = _sheetIndex;
	}

	/**
	 * The ranges, the one at the index (the last when there are fewer) active with its top-left
	 * cell.
	 */
	public SelectionRange(int _activeRangeIndex, CellRange[] _ranges) {
		setRanges(_ranges);
		activeRangeIndex = Math.min(_activeRangeIndex, _ranges.length - 1);
		setActiveCell(_ranges[activeRangeIndex].firstRow, _ranges[activeRangeIndex].firstCol);
	}

	public final int getCount() {
		return ranges.size();
	}

	public final int getRangeCount() {
		return ranges.size();
	}

	public final int size() {
		return ranges.size();
	}

	public final boolean isEmpty() {
		return ranges.isEmpty();
	}

	public final CellRange get(int _index) {
		return ranges.get(_index);
	}

	public final CellRange getRange(int _index) {
		return ranges.get(_index);
	}

	/**
	 * The selection as one range: a copy of its range when it has just one, else null.
	 */
	public final CellRange toCellRange() {
		return ranges.size() == 1 ? ranges.get(0).copy() : null;
	}

	/**
	 * The selected ranges as one group on the selection's sheet (for code that works on a group
	 * of ranges, as the autofitters do).
	 */
	public final RangeGroup toRangeGroup() {
		RangeGroup group = new RangeGroup(sheetIndex);
		for (CellRange range : ranges) {
			group.add(range);
		}
		return group;
	}

	public final CellRange getActiveRange() {
		return ranges.isEmpty() ? null : ranges.get(activeRangeIndex);
	}

	/** Takes every range out of the selection (ranges are then added again). */
	public final void clear() {
		ranges.clear();
		activeRangeIndex = 0;
	}

	public final void addRange(CellRange _range) {
		ranges.add(_range);
	}

	public final void add(int _startRow, int _startCol, int _endRow, int _endCol) {
		ranges.add(new CellRange(_startRow, _startCol, _endRow, _endCol));
	}

	/**
	 * Replaces the selection by the one range, made active with its top-left cell.
	 */
	public final void setRange(CellRange _range, boolean _keepActiveCell) {
		ranges.clear();
		ranges.add(_range);
		activeRangeIndex = 0;
		if (!_keepActiveCell || !_range.containsCell(activeCell.row, activeCell.col)) {
			setActiveCell(_range.firstRow, _range.firstCol);
		}
	}

	public final void setRanges(CellRange[] _ranges) {
		ranges.clear();
		for (CellRange r : _ranges) {
			ranges.add(r);
		}
		activeRangeIndex = 0;
		if (_ranges.length > 0) {
			setActiveCell(_ranges[0].firstRow, _ranges[0].firstCol);
		}
	}

	public final int getActiveRow() {
		return activeCell.row;
	}

	public final int getActiveCol() {
		return activeCell.col;
	}

	/**
	 * True when every selected range runs over all the sheet's columns (whole rows).
	 */
	public final boolean coversAllColumns(SpreadsheetSheet _sheet) {
		for (CellRange r : ranges) {
			if (!r.isEntireRow(_sheet.getWorkbook())) {
				return false;
			}
		}
		return !ranges.isEmpty();
	}

	/**
	 * True when every selected range runs over all the sheet's rows (whole columns).
	 */
	public final boolean coversAllRows(SpreadsheetSheet _sheet) {
		for (CellRange r : ranges) {
			if (!r.isEntireColumn(_sheet.getWorkbook())) {
				return false;
			}
		}
		return !ranges.isEmpty();
	}

	/**
	 * The selected ranges as a group on the sheet at the index (for what takes references).
	 */
	public final RangeGroup toRangeGroup(int _sheet) {
		RangeGroup group = new RangeGroup(_sheet);
		for (CellRange r : ranges) {
			group.add(r);
		}
		return group;
	}

	public final CellRange[] getRanges() {
		return ranges.toArray(new CellRange[ranges.size()]);
	}

	/**
	 * A copy with copies of the ranges, the same active range, active cell and mode.
	 */
	public final SelectionRange copy() {
		SelectionRange c = new SelectionRange();
		for (CellRange r : ranges) {
			c.ranges.add(r.copy());
		}
		c.mode = mode;
		c.sheetIndex = sheetIndex;
		c.activeRangeIndex = activeRangeIndex;
		c.setActiveCell(activeCell.row, activeCell.col);
		return c;
	}

	public final void setActiveCell(int _row, int _col) {
		activeCell.row = _row;
		activeCell.col = _col;
	}

	/**
	 * True when the cell is in one of the selected ranges.
	 */
	public final boolean contains(int _row, int _col) {
		for (int i = 0; i < ranges.size(); i++) {
			if (ranges.get(i).containsCell(_row, _col)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The smallest range covering all the selected ranges; null when nothing is selected.
	 */
	public final CellRange getBounds() {
		CellRange bounds = null;
		for (int i = 0; i < ranges.size(); i++) {
			if (bounds == null) {
				bounds = ranges.get(i).copy();
			} else {
				bounds.include(ranges.get(i));
			}
		}
		return bounds;
	}

	public final boolean isSingleCell() {
		return ranges.size() == 1 && ranges.get(0).isSingleCell();
	}

	public final void setAllSelected(SpreadsheetSheet _sheet) {
		setRange(new CellRange(0, 0, _sheet.getWorkbook().getGridLimits().getMaxRow(),
				_sheet.getWorkbook().getGridLimits().getMaxCol()), true);
		mode = MODE_ALL;
	}

	/**
	 * True when the whole sheet is selected: all of it chosen at once, or a range over all its
	 * rows and columns.
	 */
	/** set when every range of the selection is marked selected (the XML-2003 writer marks them) */
	public boolean allSelected;

	public final void setAllSelected(boolean _allSelected) {
		allSelected = _allSelected;
	}

	public final boolean isEntireSheet(SpreadsheetSheet _sheet) {
		if (mode == MODE_ALL) {
			return true;
		}
		Workbook2 book = _sheet.getWorkbook();
		for (int i = 0; i < ranges.size(); i++) {
			CellRange range = ranges.get(i);
			if (range.isEntireColumn(book) && range.isEntireRow(book)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when whole rows are selected: a range runs over all the columns the sheet can have.
	 */
	public final boolean isEntireRow(SpreadsheetSheet _sheet) {
		Workbook2 book = _sheet.getWorkbook();
		for (int i = 0; i < ranges.size(); i++) {
			if (ranges.get(i).isEntireRow(book)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when whole columns are selected: a range runs over all the rows the sheet can have.
	 */
	public final boolean isEntireColumn(SpreadsheetSheet _sheet) {
		Workbook2 book = _sheet.getWorkbook();
		for (int i = 0; i < ranges.size(); i++) {
			if (ranges.get(i).isEntireColumn(book)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the selection whole again after its ranges were changed in place: the active range
	 * index within the ranges, the active cell within the active range (else its top-left cell).
	 */
	public final void refresh() {
		if (ranges.isEmpty()) {
			activeRangeIndex = 0;
			return;
		}
		if (activeRangeIndex < 0 || activeRangeIndex >= ranges.size()) {
			activeRangeIndex = ranges.size() - 1;
		}
		CellRange active = ranges.get(activeRangeIndex);
		if (!active.containsCell(activeCell.row, activeCell.col)) {
			setActiveCell(active.firstRow, active.firstCol);
		}
	}
}
