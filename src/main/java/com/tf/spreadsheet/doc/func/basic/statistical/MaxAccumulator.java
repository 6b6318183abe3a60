/*
 * Keeps the largest number value among the visited cells. The first error cell aborts the visit
 * with a FunctionException that carries that cell's error code.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.CellVisitor;
import com.tf.spreadsheet.doc.func.FunctionException;

final class MaxAccumulator implements CellVisitor {
	/**
	 * Starts at the most negative finite double, so any visited number replaces it. If no cell is
	 * visited, max keeps this value.
	 */
	double max = -Double.MAX_VALUE;

	@Override
	public final void visit(boolean isLastCell, CVCell cell) throws FunctionException {
        if (cell.isError()) {
            throw new FunctionException(ErrorCodes
                .fromCellError(cell.getErrorValue()));
        }
		max = Math.max(max, cell.getNumberValue());
	}
		
	@Override
	public final byte getReferenceFlags() {
		return 36;
	}
	
	private MaxAccumulator(){
	}
}
