package com.tf.calc.doc;

import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.func.CalcHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A sheet of the editor's book: the viewer's sheet with the pivot tables that stand on it.
 */
public class CalcSheet extends SheetModel {

	public final List<PivotTableModel> pivotTables = new ArrayList<PivotTableModel>();

	public CalcSheet(CalcDocument _book, String _name) {
		super(_book, _name);
	}

	public final CalcDocument getDocument() {
		return (CalcDocument) book;
	}
	/**
	 * Enters text into a cell as typed: "=..." becomes a formula (text when it does not parse),
	 * a number or TRUE/FALSE its value, anything else text; with asText it stays text. A cell
	 * outside the range is left alone; the format, when given, is put on the cell.
	 */
	public final void setCellValue(RangeGroup _range, int _row, int _col, String _text, boolean _asText, CellFormat _format) {
		boolean inside = false;
		for (int i = 0; i < _range.getCount(); i++) {
			inside |= _range.getRange(i).contains(_row, _col);
		}
		if (!inside) {
			return;
		}
		Double number = _asText ? null : CalcHelper.parseNumber(_text);
		if (!_asText && _text.length() > 1 && _text.charAt(0) == '=') {
			try {
				setCellFormula(_row, _col, _text);
			} catch (Exception e) {
				setCell(_row, _col, _text);
			}
		} else if (number != null) {
			setCell(_row, _col, number);
		} else if (!_asText && ("TRUE".equalsIgnoreCase(_text) || "FALSE".equalsIgnoreCase(_text))) {
			setCell(_row, _col, Boolean.valueOf(_text.equalsIgnoreCase("TRUE")));
		} else {
			setCell(_row, _col, _text);
		}
		if (_format != null) {
			getCell(_row, _col).setStyleIndex(book.cellFormats.addFormat(_format));
		}
	}

	/**
	 * Clears the contents of the cells of the sheet's selection (see {@link #clearCells}).
	 */
	public final void clearContents() {
		clearCells(getSelection());
	}

	/**
	 * Takes the values, formulas and text fonts out of the cells of the selection; the cells
	 * keep their formats, and a cell left with the default format is dropped. The array formulas
	 * lying wholly in a range go with their cells.
	 */
	public final void clearCells(SelectionRange _selection) {
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			CellRange range = _selection.getRange(i);
			ArrayFormulas arrays = getArrayFormulas().subsetContainedIn(range);
			getArrayFormulas().removeAll(arrays);
			for (int[] at : cellsIn(range)) {
				setCell(at[0], at[1], (com.tf.spreadsheet.doc.text.ShortPair[]) null);
				if (getCellStyleIndex(at[0], at[1]) == getDefaultCellFormatIndex()) {
					clearCell(at[0], at[1]);
				} else {
					setCell(at[0], at[1], (Object) null);
				}
			}
		}
	}

	/**
	 * Gives the cells of the sheet's selection the sheet's default format and drops their text
	 * fonts; the values stay, and a blank cell left with nothing is dropped.
	 */
	public final void clearFormats() {
		SelectionRange selection = getSelection();
		for (int i = 0; i < selection.getRangeCount(); i++) {
			for (int[] at : cellsIn(selection.getRange(i))) {
				setCell(at[0], at[1], (com.tf.spreadsheet.doc.text.ShortPair[]) null);
				CVCell cell = getCell(at[0], at[1]);
				if (cell.isBlank() || cell.isEmpty()) {
					clearCell(at[0], at[1]);
				} else {
					cell.setStyleIndex(getDefaultCellFormatIndex());
				}
			}
		}
	}

	/**
	 * Clears the cells of the selection of everything: contents, formats and hyperlinks.
	 */
	public final void clearAll(SelectionRange _selection) {
		clearCells(_selection);
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			for (int[] at : cellsIn(_selection.getRange(i))) {
				clearCell(at[0], at[1]);
			}
		}
		hyperlinkStore.removeHyperlinks(_selection);
	}

	/**
	 * Tells the views that the rows first to last changed (their cells, heights or hiding), so
	 * that they lay the rows out and draw them again: an "autofit" event on the rows' range.
	 */
	public final void refreshRows(int _first, int _last) {
		com.tf.thinkdroid.calcchart.util.CVMutableEvent event = com.tf.thinkdroid.calcchart.util.CVMutableEvent.create(this,
				"autofit", null, new RangeGroup(getSheetIndex(), new CellRange(_first, 0, _last, book.getGridLimits().getMaxCol())));
		getDocument().fireEvent(event);
		event.recycle();
	}

	/**
	 * The positions (row, column) of the cells the sheet holds in the range.
	 */
	private List<int[]> cellsIn(CellRange _range) {
		List<int[]> found = new ArrayList<int[]>();
		for (RowInfo row : rows()) {
			int r = row.getRow();
			if (r < _range.firstRow || r > _range.lastRow) {
				continue;
			}
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				int c = e.getKey().intValue();
				if (c >= _range.firstCol && c <= _range.lastCol) {
					found.add(new int[] { r, c });
				}
			}
		}
		return found;
	}
}
