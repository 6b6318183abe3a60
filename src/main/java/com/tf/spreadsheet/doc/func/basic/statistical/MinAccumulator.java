/*
 * Keeps the smallest number value among the visited cells. The first error cell aborts the visit
 * with a FunctionException that carries that cell's error code.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.CellVisitor;
import com.tf.spreadsheet.doc.func.FunctionException;

final class MinAccumulator implements CellVisitor {
	/**
	 * Starts at the largest finite double, so any visited number replaces it. If no cell is
	 * visited, min keeps this value.
	 */
	double min = Double.MAX_VALUE;

	@Override
	public final void visit(boolean isSingle, CVCell cell) throws FunctionException {
		if (cell.isError()) {
            throw new FunctionException(ErrorCodes
                .fromCellError(cell.getErrorValue()));
        }
		min = Math.min(min, cell.getNumberValue());
	}
	
	@Override
	public final byte getReferenceFlags() {
		return 36;
	}
	
	private MinAccumulator(){
	}
}
