/*
 * Supplies static steps for least-squares evaluation. toValueHolder turns a formula argument into
 * a FormulaValueHolder block, and small helpers describe or reshape blocks. getCoefficients builds
 * the normal equations from sample rows laid out as in LINEST.prepareMatrix and solves them with
 * solve. No state is kept between calls.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaValueHolder;
import com.tf.spreadsheet.doc.formula.MissingArgValue;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Steps of the least-squares functions (TREND, LINEST): arguments as value blocks, their
 * orientation, the normal equations and their solution.
 */
public final class RegressionHelper {

	private RegressionHelper() {
	}

	/**
	 * An argument as a block of values: a reference reads its cells, an array its items, any
	 * other value is a block of one. An error argument is thrown on as its code.
	 */
	public static FormulaValueHolder toValueHolder(Workbook2 _book, int _sheetIndex, Object _arg) throws FunctionException {
		// Missing and error arguments are checked first so that their code is passed on, instead
		// of being read as a one-value block.
		if (_arg instanceof MissingArgValue) {
			throw new FunctionException(((MissingArgValue) _arg).getCode());
		}
		if (_arg instanceof ErrorCodes) {
			throw new FunctionException(((ErrorCodes) _arg).getCode());
		}
		if (_arg instanceof RangeGroup) {
			RangeGroup g = (RangeGroup) _arg;
			// Only a single range on one sheet is accepted. It is rebuilt as a CellPosition so
			// that the reference branch below reads it.
			if (g.size() != 1 || g.getStart() != g.getEnd()) {
				throw new FunctionException(ErrorCodes.REF);
			}
			CellRange r = g.get(0);
			_arg = new CellPosition(g.getStart(), r.firstRow, r.firstCol, r.lastRow, r.lastCol);
		}
		if (_arg instanceof CellPosition) {
			CellPosition p = (CellPosition) _arg;
			SpreadsheetSheet sheet = _book.getSheet(p.firstSheet);
			// A missing sheet, or a position spanning several sheets, gives REF before any cell is
			// read.
			if (sheet == null || p.firstSheet != p.lastSheet) {
				throw new FunctionException(ErrorCodes.REF);
			}
			return new FormulaValueHolder(sheet, p);
		}
		if (_arg instanceof Object[][]) {
			return new FormulaValueHolder((Object[][]) _arg);
		}
		return new FormulaValueHolder(_arg);
	}

	public static int getCellCount(FormulaValueHolder _values) {
		return _values.getRowCount() * _values.getColumnCount();
	}

	/**
	 * The column 1, 2, ... size, the x values used when none are given.
	 */
	public static FormulaValueHolder createIndexRange(int _size) {
		// The Double block from createSequence passes as Object[][] through array covariance; a
		// size of 3 gives the column 1, 2, 3.
		return new FormulaValueHolder((Object[][]) LINEST.createSequence(_size));
	}

	/**
	 * 0 one column (or one cell), 1 one row, 2 a block.
	 */
	public static int getOrientation(FormulaValueHolder _values) {
		return orientation(_values.getRowCount(), _values.getColumnCount());
	}

	public static int getArrayOrientation(Object[][] _values) {
		return orientation(_values.length, _values[0].length);
	}

	private static int orientation(int _rows, int _cols) {
		// One column wins over one row, so a single cell counts as a column: 1 by 5 gives 1, and 3
		// by 2 gives 2.
		if (_cols == 1) {
			return 0;
		}
		return _rows == 1 ? 1 : 2;
	}

	public static Object[][] toColumn(Object[] _values) {
		Object[][] c = new Object[_values.length][1];
		for (int i = 0; i < _values.length; i++) {
			c[i][0] = _values[i];
		}
		return c;
	}

	/**
	 * The block as numbers; null when an item is no number.
	 */
	public static double[][] toDoubleMatrix(Object[][] _values) {
		double[][] d = new double[_values.length][];
		for (int i = 0; i < _values.length; i++) {
			d[i] = new double[_values[i].length];
			for (int j = 0; j < _values[i].length; j++) {
				// Conversion stops at the first item that is not a Number and returns null rather
				// than a partly filled matrix; rows may differ in length.
				if (!(_values[i][j] instanceof Number)) {
					return null;
				}
				d[i][j] = ((Number) _values[i][j]).doubleValue();
			}
		}
		return d;
	}

	public static Object[] extractColumn(Object[][] _values, int _col, int _length) {
		Object[] c = new Object[_length];
		for (int i = 0; i < _length; i++) {
			c[i] = _values[i][_col];
		}
		return c;
	}

	public static double sum(double[] _values) {
		double s = 0;
		for (int i = 0; i < _values.length; i++) {
			s += _values[i];
		}
		return s;
	}

	/**
	 * The products of the two arrays' items, position by position.
	 */
	public static double[] multiply(double[] _a, double[] _b) {
		double[] p = new double[_a.length];
		// The result takes the length of _a, so _b must be at least as long.
		for (int i = 0; i < _a.length; i++) {
			p[i] = _a[i] * _b[i];
		}
		return p;
	}

	/**
	 * Solves the linear equations of an augmented matrix (each row its coefficients, then the
	 * right-hand side) by Gaussian elimination; null when they have no single solution.
	 */
	public static double[] solve(double[][] _matrix) {
		int n = _matrix.length;
		double[][] m = new double[n][];
		// Rows are cloned so that the swaps and eliminations below leave the caller's matrix
		// unchanged.
		for (int i = 0; i < n; i++) {
			m[i] = _matrix[i].clone();
		}
		for (int c = 0; c < n; c++) {
			// Partial pivoting: the row with the largest absolute value in column c, at or below
			// row c, becomes the pivot. Only an exact zero there returns null.
			int pivot = c;
			for (int r = c + 1; r < n; r++) {
				if (Math.abs(m[r][c]) > Math.abs(m[pivot][c])) {
					pivot = r;
				}
			}
			if (m[pivot][c] == 0) {
				return null;
			}
			double[] t = m[c];
			m[c] = m[pivot];
			m[pivot] = t;
			for (int r = c + 1; r < n; r++) {
				double f = m[r][c] / m[c][c];
				for (int k = c; k <= n; k++) {
					m[r][k] -= f * m[c][k];
				}
			}
		}
		double[] x = new double[n];
		// Back substitution runs from the last row up. For [[2, 1, 5], [1, 3, 10]], elimination
		// turns row 2 into [0, 2.5, 7.5]. That gives the second unknown 3, then the first (5 - 3)
		// / 2 = 1.
		for (int r = n - 1; r >= 0; r--) {
			double s = m[r][n];
			for (int k = r + 1; k < n; k++) {
				s -= m[r][k] * x[k];
			}
			x[r] = s / m[r][r];
		}
		return x;
	}

	/**
	 * The least-squares coefficients for samples laid out as x rows then the y row: the slopes
	 * of the x variables in order, then, with _const, the intercept as the last entry.
	 * Fewer samples than unknowns, or x values that give no single fit, give #NUM!.
	 */
	public static double[] getCoefficients(double[][] _samples, boolean _const) throws FunctionException {
		int vars = _samples.length - 1;
		int unknowns = _const ? vars + 1 : vars;
		int n = _samples[0].length;
		// Entry (r, c) is the sum over samples of unknown r's value times unknown c's value. For x
		// = 1, 2, 3 and y = 2, 4, 6 with the intercept, the rows are [14, 6, 28] and [6, 3, 12],
		// which solve to slope 2 and intercept 0.
		double[][] m = new double[unknowns][unknowns + 1];
		for (int r = 0; r < unknowns; r++) {
			for (int c = 0; c <= unknowns; c++) {
				// the samples of unknown i: x variable i, or 1 for the intercept; c == unknowns is y
				double[] a = r < vars ? _samples[r] : null;
				double[] b = c == unknowns ? _samples[vars] : (c < vars ? _samples[c] : null);
				// When both sides are the intercept's 1, the entry is the sample count n; when one
				// side is, it is the plain sum of the other.
				if (a == null && b == null) {
					m[r][c] = n;
				} else if (a == null) {
					m[r][c] = sum(b);
				} else if (b == null) {
					m[r][c] = sum(a);
				} else {
					m[r][c] = sum(multiply(a, b));
				}
			}
		}
		double[] coefficients = solve(m);
		if (coefficients == null) {
			throw new FunctionException(ErrorCodes.NUM);
		}
		return coefficients;
	}
}
