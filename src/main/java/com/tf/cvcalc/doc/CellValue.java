package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared formula (BIFF's SHRFMLA): the block of cells it covers, its tokens, relative to the
 * cell each is moved to, and the cells that use it.
 */
public class CellValue implements FormulaGroup {

	public final CellRange range;
	public final byte[] formula;
	public final List<CVCell> cells = new ArrayList<CVCell>();

	public CellValue(CellRange _range, byte[] _formula) {
		range = _range;
		formula = _formula;
	}
}
