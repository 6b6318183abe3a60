/*
 * Computes the sample variance of the numbers in the arguments. calculate collects the numbers
 * while skipping text and booleans, then passes them to variance. When evaluated in an array
 * group, the result is wrapped in a one-by-one array. A FunctionException becomes an error-code
 * result, and any other throwable is logged and becomes error code 2. Both variance overloads use
 * the same formula.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.NumberList;
import com.tf.spreadsheet.doc.formula.TableStyleItemView;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.ArgumentOptions;
import com.tf.spreadsheet.doc.func.CalcFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.SneakyThrows;

public class VAR extends CalcFunction {

	/* Private data */
	private static final int[] argKinds = { 6 };
	
	public VAR() {
		category = 1;
		functionId = 98;
		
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
	public final boolean isVolatile() {
		return false;
	}
	
	@Override
	protected final Object calculate(Workbook2 wb, Object[] param, int sheet,
			int currentRow, int currentColumn, int flag,
			int arrayFlag, byte group, boolean isInnerIteration) {
		Object result;
		try {
			ArgumentOptions options = createArgumentOptions(wb);
			options.init(sheet, param, 0, 0);
			// Text and boolean values are left out of the collected list instead of being
			// converted to numbers.
			options.setIgnoreText(true);
			options.setIgnoreBoolean(true);
			NumberList var = ArgumentCollector.collect(wb, sheet, param, options);
			
			Double val = new Double(variance(var));
			
			boolean returnArray = TableStyleItemView.isArrayGroup(group);
			result = returnArray ? (Object)new Object[][]{{val}} : (Object)val;
		} catch (FunctionException e) {
			// The exception's error byte becomes the cell result in place of a number.
			result = new ErrorCodes(e.m_error);
			
	    } catch (Throwable e) {
	    	TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
	        result = new ErrorCodes((byte) 2);
	    }
		
	    return result;
	}

	/**
	 * Calculates the variance of the given sample
	 * @param sample the sample {i1, i2, i3, ...}
	 * @return the variance
	 * @throws FunctionException if the sample has fewer than two values
	 *         or the variance is not finite
	 */
	public static final synchronized double variance(double[] sample) throws FunctionException {
		double sum = SUM.sumArray(sample);
		double sumOfSquares = SUMSQ.sumSquaresArray(sample);
		// With fewer than two values, n*(n-1) is zero and the division would be undefined, so
		// error code 1 is thrown instead.
		if (sample.length * (sample.length - 1) == 0) {
			throw new FunctionException((byte) 1);
		}
		// The formula is (n*sumOfSquares - sum^2) / (n*(n-1)). For {1, 2, 3}: (3*14 - 36) / (3*2)
		// = 1.
		double variance = (sumOfSquares * sample.length - sum * sum)
				/ ((double) sample.length * (sample.length - 1));
		// Overflow in the sums shows up as infinity or NaN and is reported as error code 5.
		if (Double.isInfinite(variance) || Double.isNaN(variance)) {
			throw new FunctionException((byte) 5);
		}
		return variance;
	}
	
	/**
	 * Calculates the variance of the given sample
	 * @param input the sample {i1, i2, i3, ...}
	 * @return the variance
	 */ 
	@SneakyThrows
	public static final synchronized double variance(NumberList input){
		double sum = SUM.sumList(input);
		double sumOfSquares = SUMSQ.sumSquaresList(input);
		int size = input.size();
		// This is the same check as in the array overload. @SneakyThrows lets the
		// FunctionException escape without a throws clause, and calculate catches it.
		if ((size - 1) * size == 0) {
			throw new FunctionException((byte) 1);
		}
		double variance = (sumOfSquares * size - sum * sum)
				/ ((double) size * (size - 1));
		if (Double.isInfinite(variance) || Double.isNaN(variance)) {
			throw new FunctionException((byte) 5);
		}
		return variance;
	}

}
