package com.tf.calc.doc.pivot;

/**
 * Numbers the default names of pivot tables ("PivotTable1", "PivotTable2" ...).
 */
public final class PivotNaming {

	/** the number of the last name given */
	public static int counter;

	private PivotNaming() {
	}
}
