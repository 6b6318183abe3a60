package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaValueHolder;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.formula.NumberConverter;
import com.tf.spreadsheet.doc.formula.OmittedArgument;
import com.tf.spreadsheet.doc.formula.TableStyleItemView;
import com.tf.spreadsheet.doc.func.CalcFunction;
import com.tf.spreadsheet.doc.func.CalcHelper;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumberArrays;
import com.tf.spreadsheet.doc.func.standard.statistical.LINEST;
import com.tf.spreadsheet.doc.func.standard.statistical.RegressionHelper;
import com.tf.spreadsheet.doc.util.DocUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Calendar;

import lombok.SneakyThrows;

/**
 * Spreadsheet TREND function: fits a least-squares line to the known y and x values and returns
 * the fitted y for each new x.
 */
public class TREND extends CalcFunction {

	/** Argument Kinds */
	private static final int[] argKinds = { 
		3, 3, 3, 3 };

	/** Argument Counts */
	private static final int[] argCounts = { 2, 2, 1, 1 };

	public TREND() {
		this.category = 1;
		this.functionId = 68;
		
		attributes = 32;
	}

	@Override
	@SuppressFBWarnings("EI_EXPOSE_REP")
	public final int[] getArgKinds() {
		return argKinds;
	}
	
	@SuppressFBWarnings("EI_EXPOSE_REP")
	public final int[] getArgCounts() {
		return argCounts;
	}

	@Override
	public final int getReturnKind() {
		return 2;
	}

	@Override
	protected final Object calculate(final Workbook2 workbook, Object[] param, final int sheetIdx,
			int hasRefernce, int refIndex, int refernce, int crFlag, byte funcGroup,
			boolean isIterationCalculation) {
		Object retvalue;
		try {
			// Only the known y values are required; known x, new x and the const flag are each
			// optional and may be omitted.
			FormulaValueHolder c_range = RegressionHelper.toValueHolder(workbook, sheetIdx, param[0]);
			FormulaValueHolder k_range = null;
			FormulaValueHolder n_range = null;
			boolean _const = true;
			if (param.length > 1) {
				if (param[1] != null && !(param[1] instanceof OmittedArgument)) {
					k_range = RegressionHelper.toValueHolder(workbook, sheetIdx, param[1]);
				}
				if (param.length > 2) {
					if (param[2] != null && !(param[2] instanceof OmittedArgument)) {
						n_range = RegressionHelper.toValueHolder(workbook, sheetIdx, param[2]);
					}
					if (param.length > 3) {
						// An omitted const argument counts as true, so the fit includes an
						// intercept unless the caller passes false.
						_const = param[3] instanceof OmittedArgument ? true
								: new CalcHelper(workbook).toBoolean(TableStyleItemView.evaluate(100, workbook, sheetIdx, (byte) 0x40, param[3], 0, 0));
					}
				}
			}
			// All three ranges share this converter, so a missing argument anywhere turns into
			// that argument's error code instead of a number.
			NumberConverter dnAdapter = new NumberConverter() {
				@Override
				@SneakyThrows
				public final double convert(Object value) {
					if (value instanceof MissingArgValue) {
						throw new FunctionException(((MissingArgValue)value).getErrorCode());
					}
					return new CalcHelper(workbook).toDouble(value);
				}
			};
			c_range.converter = dnAdapter;
			// With no known x values, x becomes the index sequence over the y cell count, so for
			// three y cells x is {1;2;3}.
			if (k_range == null) {
				int size = RegressionHelper.getCellCount(c_range);
				k_range = RegressionHelper.createIndexRange(size);
			}
			k_range.converter = dnAdapter;
			// With no new x values, predictions are made at the known x values, so the result
			// lines up with the input.
			if (n_range == null) {
				n_range = k_range;
			} else {
				n_range.converter = dnAdapter;
			}
			retvalue = trend(c_range, k_range, n_range, _const);
		} catch (FunctionException ex) {
			retvalue = new ErrorCodes(ex.m_error);
		} catch (Throwable e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			retvalue = new ErrorCodes((byte) 2);
		}
		return retvalue;
	}
	 
	/**
	 * <p>Validates the arguments and performs
	 *  linear function approximation. So if
	 *  we have the arguments
	 *  y = {1 ; 2 ; 3}, x = { 2 ; 4 ; 6}
	 *  and const = true, then the result would be
	 *  y= 2x.
	 * 
	 * @param param the parameter, that is
	 * {givenYRange,(optional)x_range, (optional)newYRange,
	 * 					(optional)const}
	 * 
	 * @return the predicted values
	 */
	public static final double[][] calculateTrend(final Object[] param) throws FunctionException {
		Object[][] trend_s = (Object[][])TREND.validateArguments(param);
		double[][] val = new double[trend_s.length][trend_s[0].length];
		for (int i = 0; i < trend_s.length; i++) {
			for (int j = 0; j < trend_s[0].length; j++) {
				val[i][j] = ((Number)trend_s[i][j]).doubleValue();
			}
		}
		return val;
	}

	/**
	 * Returns the arguments normalized to column vectors, with
	 * missing x values replaced by the sequence 1..n.
	 * It is assumed, that the given arrays are rectangular.
	 * @param param the arguments as {givenYRange,(opt.) x_range,
	 * 					(opt.) newYRange,	(opt.)const}
	 *                   each given as Double[][] with the same dimensions
	 *                 the samples are taken from
	 * @return the parameters for trend as {y,x,newX,const}
	 */
	public static final Object[] normalizeArguments(Object[] param) throws FunctionException {
		Double[][] y = (Double[][]) param[0];
		Double[][] x_range = null;
		Double[][] newYRange = null;
		Boolean _const = null;
		if (param.length >= 2 && param[1] != null) {
			x_range = (Double[][]) param[1];
		}
		if (param.length >= 3 && param[2] != null) {
			newYRange = (Double[][]) param[2];
		}
		if (param.length >= 4 && param[3] != null) {
			_const = (Boolean) param[3];
		}
		
		// The y values are reshaped into one column, so later steps can count samples with
		// y.length.
		if (y[0].length != 1) {
			y = LINEST.toColumnVector(y);
		}
		// When the x range does not have one row per y sample, it is transposed to match.
		if (x_range != null && y.length != x_range.length) {
			x_range = LINEST.transpose(x_range);
		}
		// With neither x nor new x given, both become the sequence 1..n over the y count.
		if (x_range == null && newYRange == null) {
			x_range = LINEST.createSequence(y.length);
			newYRange = LINEST.createSequence(y.length);
		}
		if (newYRange != null && newYRange[0].length != 1) {
			newYRange = LINEST.toColumnVector(newYRange);
		}
		if (x_range == null) {
			x_range = LINEST.createSequence(y.length);
		}
		// A missing new-x falls back to the known x values, and a missing const falls back to
		// TRUE.
		return new Object[] { y, x_range, (newYRange == null ? x_range : newYRange),
				(_const == null ? Boolean.TRUE : _const)};
	}

	public static Object[][] trend(final FormulaValueHolder c_range, FormulaValueHolder k_range,
			FormulaValueHolder n_range, boolean _const) throws FunctionException {
		Object[][] vals;
		// When const is true, the coefficient array holds the slopes followed by the intercept as
		// its last entry, which is the layout the predictors read.
		double[] a = RegressionHelper.getCoefficients(LINEST.prepareMatrix(c_range, k_range), _const);
		// The layout of the y range decides how rows and columns of the new-x range map to x
		// variables.
		int orientation = RegressionHelper.getOrientation(c_range);
		int rows;
		// Orientation 1 gives a single result row, 0 gives a single column, and 2 gives a full
		// block; any other value is error 6.
		switch (RegressionHelper.getOrientation(n_range)) {
		        case 1:
		    		vals = new Object[1][];
		    		vals[0] = predictRowsFromRange(n_range.getColumnCount(), a, n_range, _const, orientation);
		    		break;
		        case 0:
		    		vals = RegressionHelper.toColumn(predictRowsFromRange(n_range.getRowCount(), a, n_range, _const, orientation));
		    		break;
		        case 2:
		        	rows = n_range.getRowCount();
		        	// several x variables: one prediction for each row (each column when y is a row)
		        	if (a.length > (_const ? 2 : 1)) {
		        		vals = orientation == 0 ? RegressionHelper.toColumn(predictRowsFromRange(rows, a, n_range, _const, orientation))
		        				: new Object[][] { predictRowsFromRange(n_range.getColumnCount(), a, n_range, _const, orientation) };
		        		break;
		        	}
		    		vals = new Object[n_range.getRowCount()][n_range.getColumnCount()];
		    		for (int i = 0; i < rows; i++) {
		    			for (int j = 0; j < vals[i].length; j++) {
		    				vals[i][j] = new Double(((_const) ? a[a.length - 1] : 0.0)
		    						+ DocUtils.trimFloatingNoise(a[0] * n_range.getNumber(i, j)));
		    			}
		    		}
		    		break;
		    		default:
			throw new FunctionException((byte) 6);
		}
		return vals;
	}
	
	/** 
	 * Validates the given arguments, see {@link #calculateTrend(Object[])}. The returned
	 * value is a Object[][] with the results. 
	 */
	private static Object validateArguments(final Object[] param) throws FunctionException {
		
		//A single value is not accepted as the first argument
		if (param[0] instanceof Double ||param[0] instanceof Integer  || param[0] instanceof Character
		        || param[0] instanceof String || param[0] instanceof Boolean|| param[0] instanceof Calendar) {
			throw new FunctionException((byte) 5);
		}
		//Check dim of the given y-values
		if (RegressionHelper.toDoubleMatrix((Object[][]) param[0]) == null) {
			throw new FunctionException((byte) 2);
		}
		//Check dim of the given x-values
		if (!(param[1] instanceof Double)) {
			if (RegressionHelper.toDoubleMatrix((Object[][]) param[1]) == null) {
				throw new FunctionException((byte) 2);
			}
		}
		// Check dim of the new values
		if (param[2] instanceof Integer) {
			Object[][] temp = new Object[1][1];
			temp[0][0] = param[2];
			param[2] = temp;
		} 
		if (!(param[2] instanceof Double)) {
			if (RegressionHelper.toDoubleMatrix((Object[][]) param[2]) == null) {
				throw new FunctionException((byte) 2);
			}
		}
		else{
			Object[][] temp = new Object[1][1];
			temp[0][0] = param[2];
			param[2] = temp;
		}
		// Orientation of the y values
		int orientation = RegressionHelper.getArrayOrientation((Object[][]) param[0]);
		
		// Now calculate the prediction
		Object[][] retValue;
		try {
			boolean c_range = ((Boolean)param[3]).booleanValue();
			boolean _const = ((Boolean)param[3]).booleanValue();
			
			double[][] inputVal = null;
			// Assemble the x rows followed by the y row
		    if (orientation == 0) {
			// With column-oriented data, each x column becomes one row of inputVal, and the y
			// column is stored as the last row.
			inputVal = new double[((Object[][])param[1])[0].length+1][((Object[][])param[0]).length];
			for (int i = 0; i < inputVal.length-1; i++) {
				inputVal[i] = NumberArrays.toDoubles(RegressionHelper.extractColumn((Object[][]) param[1], i, inputVal[0].length));
			}
			inputVal[inputVal.length-1] = NumberArrays.toDoubles(RegressionHelper.extractColumn((Object[][]) param[0], 0, inputVal[0].length));
			// If Ym or Xm have no value, no result can be calculated
            if (inputVal[0].length == 0 || inputVal[inputVal.length-1].length == 0) {
                inputVal = null;
            }
		    } else {
			inputVal = new double[((Object[][])param[1]).length+1][((Object[][])param[0])[0].length];
			for (int i = 0; i < inputVal.length-1; i++) {
				inputVal[i] = NumberArrays.toDoubles((((Object[][])param[1]))[i]);
			}
			inputVal[inputVal.length-1] = NumberArrays.toDoubles(((Object[][])param[0])[0]);
			// If Ym or Xm have no value, no result can be calculated
            if (inputVal[0].length == 0 || inputVal[inputVal.length-1].length == 0) {
                inputVal = null;
            }
		    }
			
		    double[] a = null;
			// If there are no n or m, A cannot be calculated
			if(inputVal != null) {
			// With an intercept there is one extra unknown, so iNum counts the x rows plus one;
			// without it, iNum is just the number of x rows.
			int iNum = _const ? inputVal.length : inputVal.length-1;
			// The matrix has iNum+1 columns because it is augmented: the last column carries the
			// right-hand side sums against y for the solver.
			double[][] matrixA = new double[iNum][iNum + 1];
			int laufy = 0;
		        // Row 0 holds the column sums, and the entry in the second-to-last column is the
		        // sample count n, which is the intercept's own term.
		        if (_const) {
		        	for (int j = 0; j < matrixA[0].length; j++) {
		        		if (j == matrixA[0].length - 2) {
		        			matrixA[0][j] = inputVal[0].length;
		        		} else {
			        		matrixA[0][j] = RegressionHelper.sum(inputVal[laufy]);
			        		laufy++;
		        		}
		        	}
		        	laufy = 1;
		        } else {
		        	laufy = 0;
		        } 
		        for (int n = laufy; n < matrixA.length; n++) {
		        	laufy = 0;
		        	for (int m = 0; m < matrixA[0].length; m++) {
		        		if (m == matrixA[0].length - 2 && _const) {
		        			// With an intercept, the intercept column mirrors row 0, which keeps
		        			// the normal-equation matrix symmetric.
		        			matrixA[n][m] = matrixA[0][n-1];
		        		} else {
					if (_const) {
						matrixA[n][m] = RegressionHelper.sum(RegressionHelper.multiply(
								inputVal[n-1], inputVal[laufy]));
					} else {
						matrixA[n][m] = RegressionHelper.sum(RegressionHelper.multiply(
								inputVal[n], inputVal[laufy]));
					}
						laufy++;
		        		}
		        	}
		        }
		        
				a = RegressionHelper.solve(matrixA);
			} 

			//Get the new y values and the orientation
			double[][] newY = null;
			// If there are no a and b, newY cannot be calculated
			if (a == null) {
			    retValue = null;
			} else {
			newY = RegressionHelper.toDoubleMatrix((Object[][])param[2]);
			if (newY==null) {
			    retValue = null;
			} else {
			    int dimension = RegressionHelper.getArrayOrientation((Object[][])param[2]);
			    int rows;
			    switch (dimension) {
			    case 1:
			    	retValue = new Object[1][];
			    	retValue[0] = predictRows(newY[0].length, a, newY, _const, orientation);
					break;
			    case 0:
			    	retValue = RegressionHelper.toColumn(predictRows(newY.length, a, newY, _const, orientation));
					break;
			    case 2:
			    	rows = newY.length;
			    	// several x variables: one prediction for each row (each column when y is a row)
			    	if (a.length > (_const ? 2 : 1)) {
			    		retValue = orientation == 0 ? RegressionHelper.toColumn(predictRows(rows, a, newY, _const, orientation))
			    				: new Object[][] { predictRows(newY[0].length, a, newY, _const, orientation) };
			    		break;
			    	}
					retValue = new Object[newY.length][newY[0].length];
					for (int i = 0; i < rows; i++) {
						for (int j = 0; j < retValue[i].length; j++) {
							retValue[i][j] = new Double(((_const) ? a[a.length - 1] : 0.0)
									+ DocUtils.trimFloatingNoise(a[0] * newY[i][j]));
						}
					}
					break;
			    default:
						throw new FunctionException((byte) 6);
			    }
			}
			}
			
		} catch( ArrayIndexOutOfBoundsException ge){
			throw new FunctionException((byte) 3);
		}
		// A fit or a prediction that could not be made, for example because the data was empty,
		// surfaces as error 4.
		if (retValue == null || retValue[0] == null) {
			throw new FunctionException((byte) 4);
		}
		return retValue;
	}
	
	/**
	 * Predicts the y values for all given xs, in this case n.
	 */
	private static Object[] predictRows(final int n, final double[] a, final double[][] x_values, final boolean _const, final int matrixOrien){
		Double[] result = new Double[n];
		double tempPred;
		for (int i = 0; i < n; i++) {
			// Initialize prediction with b (if existent)
			tempPred = (_const) ? a[a.length - 1] : 0.0;
			if (matrixOrien == 0) {
					for (int j = 0; j < x_values[0].length ; j++) {
						// Each product and each partial sum is trimmed of floating noise, so a
						// result such as 2.0000000000000004 reads as 2.
						tempPred = DocUtils.trimFloatingNoise(tempPred + DocUtils.trimFloatingNoise(a[j] * x_values[i][j]));
					}
			} else {
					for (int j = 0; j < x_values.length ; j++) {
							tempPred += DocUtils.trimFloatingNoise(a[j] * x_values[j][i]) ;
					}
			}
			result[i] = new Double(tempPred);
		}
		return result;
	}
	

	/**
	 * Predicts the y values for all given xs, in this case n.
	 * 
	 * This used when applying trend function to a range.
	 * Dispatch incoming orientation of n_range.
	 */
	private static Object[] predictRowsFromRange(final int n, final double[] a, final FormulaValueHolder x_values, final boolean _const, final int orientation) throws FunctionException {
		Double[] result = new Double[n];
		double tempPred;
		
		for (int i = 0; i < n; i++) {
			// Initialize prediction with b (if existent)
			tempPred = (_const) ? a[a.length - 1] : 0.0;
			if (orientation == 0) {
					for (int j = 0; j < x_values.getColumnCount() ; j++) {
						tempPred = DocUtils.trimFloatingNoise(
							tempPred + DocUtils.trimFloatingNoise(
								a[j] * x_values.getNumber(i, j)));
					}
			} else {
					for (int j = 0; j < x_values.getRowCount() ; j++) {
							tempPred += DocUtils.trimFloatingNoise(
									a[j] * x_values.getNumber(j, i));
					}
			}
			if (a.length > 1) {
				double slope = a[0];
				// a non-integer result that is many orders of magnitude
				// smaller than the slope is treated as zero.
				if (tempPred != 0 && (long) tempPred != tempPred) {
					// When the slope's exponent exceeds the prediction's exponent by 45 or more,
					// the prediction counts as rounding residue; for example, a slope near 1 with
					// a prediction near 1e-14 becomes 0.
					if (Math.getExponent(slope) - Math.getExponent(tempPred) >= 45) {
						tempPred = 0;
					}
				}
			}
			result[i] = new Double(tempPred);
		}
		return result;
	}
}
