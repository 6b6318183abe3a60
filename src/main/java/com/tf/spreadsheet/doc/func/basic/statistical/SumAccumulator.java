/*
 * Adds each visited cell's number value to sum and increments count, which getSum and getCount
 * then report. An error cell stops the visit by throwing its error code.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.func.CellVisitor;
import com.tf.spreadsheet.doc.func.FunctionException;

public class SumAccumulator implements CellVisitor {
	/**
	 * Protected, so subclasses that override visit can still update sum and count.
	 */
	protected double sum;
	protected int count;

	@Override
	public void visit(boolean isLastCell, CVCell cell) throws FunctionException {
		if (cell.isError()) {
			throw new FunctionException(ErrorCodes.fromCellError(cell.getErrorValue()));
		}
		sum += cell.getNumberValue();
		count++;
	}

	public final double getSum() {
		return sum;
	}
	
	public final double getCount() {
		return count;
	}
	
	@Override
	public byte getReferenceFlags() {
		return 4;
	}
}
