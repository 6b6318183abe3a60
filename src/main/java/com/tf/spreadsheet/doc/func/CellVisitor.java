/*
 * Passes a function the cells of its reference arguments one at a time. getReferenceFlags decides
 * which kinds of cell reach visit.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CVCell;

/**
 * Takes the cells of a function's reference arguments one by one. getReferenceFlags says which
 * cells it wants: 4 numbers, 8 text, 16 booleans, 32 errors, 64 blank cells.
 */
public interface CellVisitor {

	/**
	 * Each flag is a single bit, so a visitor asks for several kinds of cell by or-ing them: 4 |
	 * 32 gives 36, which means numbers and errors.
	 */
	byte FLAG_NUMBER = 4;
	byte FLAG_TEXT = 8;
	byte FLAG_BOOLEAN = 16;
	byte FLAG_ERROR = 32;
	byte FLAG_BLANK = 64;

	/**
	 * isLastCell is true when the cell is the whole argument (a single cell) rather than one of
	 * a range.
	 */
	void visit(boolean isLastCell, CVCell cell) throws FunctionException;

	byte getReferenceFlags();
}
