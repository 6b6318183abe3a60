/*
 * Subclasses decide which argument values count as numbers: convert throws SkipException to drop a
 * value, and the two-argument form lets one converter treat values typed in the call apart from
 * values read from cells.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Turns a function's argument values into numbers, as the function's rules say.
 */
public abstract class NumberConverter {

	/**
	 * The number of the value; SkipException when it is none and is to be passed over.
	 */
	public abstract double convert(Object value);

	/**
	 * The number of a value of a run: span tells where it came from (0 given in the call, 1
	 * read from cells); the same as convert(value) unless a converter tells them apart.
	 */
	public double convert(Object value, byte span) {
		return convert(value);
	}
}
