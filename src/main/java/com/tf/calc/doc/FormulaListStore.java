/*
 * Collects and restores formula cells around a cut and paste. collectAffectedFormulas scans every
 * cell of every sheet and records each formula that book.isMoved reports as touched by the move,
 * as a DependentFormula. replaceAll later writes those tokens back through the calc engine. The
 * expected order is to collect before the move and replace on undo.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.formula.calculation.CutPasteRange;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The book's formula cells as a cut and paste changes them: the ones whose references the move
 * changes are collected before it, to be put back on undo.
 */
public class FormulaListStore {

	private final CalcDocument book;

	FormulaListStore(CalcDocument _book) {
		book = _book;
	}

	/**
	 * The formula cells of the book with a reference the cut and paste moves (one lying wholly
	 * in the cut cells; undoing, in the pasted cells), as DependentFormulas.
	 */
	public List<DependentFormula> collectAffectedFormulas(CalcSheet _sourceSheet, CellRange _sourceRange,
			CalcSheet _targetSheet, CellRange _targetRange, boolean _undo) {
		// On undo the move is described backwards, from target to source with the flag true.
		// isMoved then checks the pasted cells instead of the cut ones.
		CutPasteRange move = _undo ? new CutPasteRange(_targetSheet, _targetRange, _sourceSheet, _sourceRange, true)
				: new CutPasteRange(_sourceSheet, _sourceRange, _targetSheet, _targetRange, false);
		List<DependentFormula> list = new ArrayList<DependentFormula>();
		// Every sheet of the book is scanned, not only the source and target sheets, because
		// formulas anywhere can refer to the moved cells.
		for (int s = 0; s < book.getSheetCount(); s++) {
			CalcSheet sheet = book.getSheet(s);
			for (RowInfo row : sheet.rows()) {
				for (Map.Entry<Integer, CVCell> e : row.cells()) {
					CVCell cell = e.getValue();
					if (cell.isFormula() && book.isMoved(cell.getFormula(), s, move)) {
						list.add(new DependentFormula(sheet, row.getRow(), e.getKey().intValue(), cell.getFormula()));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Puts the formulas back into their cells, to be computed anew.
	 */
	public void replaceAll(List _formulas) {
		for (int i = 0; i < _formulas.size(); i++) {
			DependentFormula f = (DependentFormula) _formulas.get(i);
			// Each write uses a clone, so the stored tokens stay unchanged and the same list can
			// be replayed.
			byte[] tokens = f.tokens.clone();
			try {
				book.calcEngine.setFormula(f.sheet, f.row, f.col, tokens);
			} catch (CircularRefException e) {
				// When the engine rejects the formula as circular, the tokens are still set
				// directly on the cell through getOrCreateCell. The formula is therefore kept even
				// though it is not computed through the engine.
				f.sheet.getOrCreateCell(f.row, f.col).setFormula(tokens);
			}
		}
	}
}
