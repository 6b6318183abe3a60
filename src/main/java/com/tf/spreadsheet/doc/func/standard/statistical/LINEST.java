/*
 * Holds stateless static matrix helpers: reshaping a block of Double values into a column or its
 * transpose, building the index column 1..n, and laying out known y and x values as sample rows.
 * The sample rows put the x variables first and y last, which is the layout
 * RegressionHelper.getCoefficients reads. The private constructor keeps the class from being
 * instantiated.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaValueHolder;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * The LINEST function's matrix steps, which TREND shares: vectors of samples and the layout of
 * known x and y values that the least-squares fit reads.
 */
public final class LINEST {

	private LINEST() {
	}

	/**
	 * The values of a block as one column, row after row.
	 */
	public static Double[][] toColumnVector(Double[][] _values) {
		// The width is read from the first row, so the block must be non-empty and rectangular;
		// [[a, b], [c, d]] becomes the column a, b, c, d.
		int cols = _values[0].length;
		Double[][] v = new Double[_values.length * cols][1];
		for (int i = 0; i < _values.length; i++) {
			for (int j = 0; j < cols; j++) {
				v[i * cols + j][0] = _values[i][j];
			}
		}
		return v;
	}

	/**
	 * The width also comes from the first row here, so a 2-by-3 block becomes 3-by-2 only when
	 * every row is as long as the first.
	 */
	public static Double[][] transpose(Double[][] _values) {
		Double[][] t = new Double[_values[0].length][_values.length];
		for (int i = 0; i < _values.length; i++) {
			for (int j = 0; j < _values[0].length; j++) {
				t[j][i] = _values[i][j];
			}
		}
		return t;
	}

	/**
	 * The column 1, 2, ... n.
	 */
	public static Double[][] createSequence(int _n) {
		Double[][] s = new Double[_n][1];
		for (int i = 0; i < _n; i++) {
			s[i][0] = Double.valueOf(i + 1);
		}
		return s;
	}

	/**
	 * The samples as rows: one row per x variable, then the y values as the last row. With y in
	 * one column each column of x is a variable, with y in one row each row of x; x of as many
	 * cells as y in one row or column (or y a block of x's shape) is one variable. x that fits
	 * none of these gives #REF!.
	 */
	public static double[][] prepareMatrix(FormulaValueHolder _y, FormulaValueHolder _x) throws FunctionException {
		int yRows = _y.getRowCount();
		int yCols = _y.getColumnCount();
		int n = yRows * yCols;
		int xRows = _x.getRowCount();
		int xCols = _x.getColumnCount();
		double[][] m;
		// Example: y as 4 rows by 1 column with x as 4 rows by 2 columns fails this test (8 cells
		// against 4). It takes the next branch and gives the rows x column 0, x column 1, y. An x
		// of 1 row by 4 with the same y passes here, and its cells are paired with y's by
		// flattened position.
		if (xRows * xCols == n && (xRows == 1 || xCols == 1 || (xRows == yRows && xCols == yCols))) {
			m = new double[2][n];
			for (int i = 0; i < n; i++) {
				m[0][i] = _x.getNumber(i / xCols, i % xCols);
			}
		} else if (yCols == 1 && xRows == yRows) {
			m = new double[xCols + 1][n];
			for (int v = 0; v < xCols; v++) {
				for (int i = 0; i < n; i++) {
					m[v][i] = _x.getNumber(i, v);
				}
			}
		} else if (yRows == 1 && xCols == yCols) {
			m = new double[xRows + 1][n];
			for (int v = 0; v < xRows; v++) {
				for (int i = 0; i < n; i++) {
					m[v][i] = _x.getNumber(v, i);
				}
			}
		} else {
			throw new FunctionException(ErrorCodes.REF);
		}
		// Whichever branch was taken, y is read row after row into the last row.
		for (int i = 0; i < n; i++) {
			m[m.length - 1][i] = _y.getNumber(i / yCols, i % yCols);
		}
		return m;
	}
}
