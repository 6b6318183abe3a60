package com.tf.calc.doc;

import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.func.CalcHelper;

import java.util.ArrayList;
import java.util.List;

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
}
