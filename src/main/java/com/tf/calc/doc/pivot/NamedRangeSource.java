package com.tf.calc.doc.pivot;

/**
 * A range named by a defined name.
 */
public class NamedRangeSource extends PivotRangeSource {

	public String name;
}
