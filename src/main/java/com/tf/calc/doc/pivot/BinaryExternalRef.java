/*
 * A range source that marks itself as type 2 and holds the built-in name's number and a file name.
 */
package com.tf.calc.doc.pivot;

/**
 * A source range named by a built-in name (BIFF DCONBIN), in this book or the file named.
 */
public class BinaryExternalRef extends PivotRangeSource {

	/** the built-in name's number */
	public int size;
	public String fileName;

	public BinaryExternalRef() {
		type = 2;
	}
}
