/*
 * Pulls the numbers out of a mixed array of values.
 */
package com.tf.spreadsheet.doc.func;

/**
 * Conversions between value arrays and number arrays.
 */
public final class NumberArrays {

	private NumberArrays() {
	}

	/**
	 * The numbers among the values, in order; what is no number (a blank, text) is left out.
	 */
	public static double[] toDoubles(Object[] _values) {
		// The array is sized for the case where every value is a number, and then that same array
		// is returned. Otherwise the first n entries are copied, so {1, "a", 2.5} gives {1.0,
		// 2.5}. Null elements fail instanceof and are left out.
		double[] d = new double[_values.length];
		int n = 0;
		for (int i = 0; i < _values.length; i++) {
			if (_values[i] instanceof Number) {
				d[n++] = ((Number) _values[i]).doubleValue();
			}
		}
		if (n == d.length) {
			return d;
		}
		double[] r = new double[n];
		System.arraycopy(d, 0, r, 0, n);
		return r;
	}
}
