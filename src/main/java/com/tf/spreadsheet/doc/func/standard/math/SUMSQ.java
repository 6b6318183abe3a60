/*
 * Evaluates SUMSQ through the CalcFunction path. Argument options are set up for the sheet to skip
 * text and booleans, ArgumentCollector gathers the remaining numbers of all arguments into a
 * NumberList, and sumSquaresList adds up their squares. A FunctionException becomes its
 * ErrorCodes; other throwables are logged with TFLog.error and become code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.NumberList;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.ArgumentOptions;
import com.tf.spreadsheet.doc.func.CalcFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The SUMSQ function: the sum of the squares of its arguments' numbers.
 */
public class SUMSQ extends CalcFunction {

	private static final int[] argKinds = { 6 };

	public SUMSQ() {
		category = 0;
		functionId = 321;
		attributes = 1;
	}

	@Override
	@SuppressFBWarnings("EI_EXPOSE_REP")
	public final int[] getArgKinds() {
		return argKinds;
	}

	@Override
	public final int getReturnKind() {
		return 1;
	}

	@Override
	public final boolean isAggregate() {
		return true;
	}

	@Override
	protected final Object calculate(Workbook2 wb, Object[] param, int sheet, int currentRow, int currentColumn,
			int flag, int arrayFlag, byte group, boolean isInnerIteration) {
		Object result;
		try {
			ArgumentOptions options = createArgumentOptions(wb);
			options.init(sheet, param, 0, 0);
			// Both ignore flags are set after init and before the collect call, so the collection
			// runs with text and booleans skipped.
			options.setIgnoreText(true);
			options.setIgnoreBoolean(true);
			result = new Double(sumSquaresList(ArgumentCollector.collect(wb, sheet, param, options)));
		} catch (FunctionException e) {
			result = new ErrorCodes(e.m_error);
		} catch (Throwable e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			result = new ErrorCodes((byte) 2);
		}
		return result;
	}

	/**
	 * Adds each value times itself, so an empty array gives 0 and the values 3 and 4 give 25.
	 */
	public static double sumSquaresArray(double[] values) {
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i] * values[i];
		}
		return sum;
	}

	/**
	 * Computes the same sum over a NumberList, reading each item through get twice; an empty list
	 * gives 0.
	 */
	public static double sumSquaresList(NumberList values) {
		double sum = 0;
		for (int i = 0; i < values.size(); i++) {
			sum += values.get(i) * values.get(i);
		}
		return sum;
	}
}
