package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The autofilter range of a sheet: its header row and data rows, and one filter item per
 * column that has a drop-down button.
 */
public class ActiveArea {

	private final SheetModel sheet;
	private CellRange range;
	private final List<AutoFilterItem> items = new ArrayList<AutoFilterItem>();

	public ActiveArea(SheetModel _sheet, CellRange _range) {
		sheet = _sheet;
		range = _range;
	}

	/**
	 * The filter range of the book's sheet as a file keeps it: the range of the sheet's hidden
	 * built-in name _FilterDatabase; null when the sheet has none.
	 */
	public static CellRange findFilterRange(com.tf.spreadsheet.doc.Workbook2 _book, int _sheetIndex) {
		com.tf.spreadsheet.doc.DefinedNameList names = _book.getDefinedNames();
		for (int i = 0; i < names.size(); i++) {
			com.tf.spreadsheet.doc.DefinedName name = names.get(i);
			if (!name.global && "_FilterDatabase".equals(name.getName()) && name.getRawData() != null
					&& name.getSheetIndex() == _sheetIndex) {
				Object ref = _book.getCalcEngine().getEvaluator().evaluate(name.getRawData(), _sheetIndex);
				if (ref instanceof com.tf.spreadsheet.doc.RangeGroup && ((com.tf.spreadsheet.doc.RangeGroup) ref).size() > 0) {
					return ((com.tf.spreadsheet.doc.RangeGroup) ref).get(0);
				}
			}
		}
		return null;
	}

	public final SheetModel getSheet() {
		return sheet;
	}

	/**
	 * The whole filter range, header row first.
	 */
	public final CellRange getRange() {
		return range;
	}

	public final boolean isDefined() {
		return range != null;
	}

	/** The number of the range's columns, each with its filter item. */
	public final int size() {
		return range.lastCol - range.firstCol + 1;
	}

	/**
	 * The filter item of the range's column at _index (0 is the range's first column); made when
	 * asked first.
	 */
	public final AutoFilterItem getItem(int _index) {
		while (items.size() <= _index) {
			items.add(new AutoFilterItem(this, range.firstCol + items.size()));
		}
		return items.get(_index);
	}

	/**
	 * The number of columns of the range, each with its filter item.
	 */
	public final int getFilterCount() {
		return range.getColumnCount();
	}

	/**
	 * True while a column's filter hides rows.
	 */
	public final boolean isActive() {
		for (AutoFilterItem item : items) {
			if (item.isFiltered()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether each column of the range is filtered, first column first.
	 */
	public final boolean[] getFilterStates() {
		boolean[] states = new boolean[getFilterCount()];
		for (AutoFilterItem item : items) {
			states[item.getColumn() - range.firstCol] = item.isFiltered();
		}
		return states;
	}

	/**
	 * Marks the columns filtered or not as the states say (rows are left as they are).
	 */
	public final void setFilterStates(boolean[] _states) {
		for (int i = 0; _states != null && i < _states.length; i++) {
			getItem(i).filtered = _states[i];
		}
	}

	/**
	 * Gives this range's items the states of the items (an edit's copies), column by column; the
	 * items stay this range's own, as its drop-down buttons hold them.
	 */
	public final void setFilters(AutoFilterItem[] _items) {
		for (int i = 0; _items != null && i < _items.length; i++) {
			getItem(_items[i].getColumn() - range.firstCol).filtered = _items[i].isFiltered();
		}
	}

	/**
	 * Puts a drop-down button on the header cell of each column of the range, as a file's filter
	 * has them: a control host shape of the sheet hosting the column's item, square at the right
	 * of the cell (the whole cell when it is narrower than high).
	 */
	public final void addButtons() {
		int row = range.firstRow;
		int height = Math.round(sheet.getRowHeight(row) / (float) com.tf.spreadsheet.doc.util.UnitConverter.TWIPS_PER_PIXEL);
		for (int i = 0; i < size(); i++) {
			int col = range.firstCol + i;
			int width = sheet.getColumnWidth(col);
			int left = width > height ? 1024 - 1024 * height / width : 0;
			CVHostControlShape button = (CVHostControlShape) sheet.createShape(201, true, true);
			button.setHostControl(getItem(i));
			button.setBounds(new CellBounds2(new AnchorBounds(row, 0, col, left, row + 1, 0, col + 1, 0)));
			sheet.addShape(button);
		}
	}

	/**
	 * Ends the filter: every filtered column shows its rows again, the items are dropped and their
	 * drop-down buttons taken off the sheet.
	 */
	public final void dispose() {
		for (AutoFilterItem item : items) {
			if (item.isFiltered()) {
				item.clearFilter();
			}
		}
		com.tf.drawing.ShapeList shapes = sheet.getShapes();
		for (int i = shapes.getShapeCount() - 1; i >= 0; i--) {
			com.tf.drawing.IShape shape = shapes.getShape(i);
			if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).getHostControl() instanceof AutoFilterItem
					&& ((AutoFilterItem) ((CVHostControlShape) shape).getHostControl()).activeArea == this) {
				shapes.removeShape(shape);
			}
		}
		items.clear();
	}
}
