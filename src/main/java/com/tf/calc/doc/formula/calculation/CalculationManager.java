/*
 * Asks the book which formula cells an insert or delete of cells on a sheet would touch. It
 * describes the shift by the sheet index, the range, its direction, whether cells go in, and the
 * grid's row and column limits.
 */
package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CellShiftInfo;
import com.tf.spreadsheet.doc.CellRange;

import java.util.List;

/**
 * The book's side of an insert or delete of cells: which formulas it changes, so that an undo
 * can put them back as they were.
 */
public class CalculationManager {

	private final CalcDocument book;

	public CalculationManager(CalcDocument _book) {
		book = _book;
	}

	/**
	 * Copies of the book's formula cells whose references a shift of the range on the sheet would
	 * change, as they are before it. The kind of shift: 4 cells taken out, those below move up
	 * (whole rows when the range spans the columns), 5 cells put in, those from it down move down,
	 * 6 taken out, those to the right move left, 7 put in, those from it on move right.
	 */
	public final List<ArrayFormulaCell> getAffectedCells(CellRange _range, CalcSheet _sheet, int _diffType) {
		// Only 4 and 5 shift vertically, and only 5 and 7 insert; any other code behaves like 6, a
		// leftward removal, and 7 gives a horizontal insert.
		boolean vertical = _diffType == 4 || _diffType == 5;
		boolean inserted = _diffType == 5 || _diffType == 7;
		CellShiftInfo shift = new CellShiftInfo(_sheet.getSheetIndex(), _range, vertical,
				book.getGridLimits().getMaxRow(), book.getGridLimits().getMaxCol(), inserted);
		return book.findFormulaCells(shift);
	}
}
