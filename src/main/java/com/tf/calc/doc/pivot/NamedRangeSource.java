package com.tf.calc.doc.pivot;

/**
 * A range named by a defined name, in this book or in the file named.
 */
public class NamedRangeSource extends PivotRangeSource {

	public String name;
	public String fileName;

	public NamedRangeSource() {
		type = 1;
	}

	public final String getName() {
		return name;
	}
}
