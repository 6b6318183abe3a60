package com.tf.calc.doc.pivot;

import java.util.ArrayList;

/**
 * The pivot tables of a sheet, in order; counter numbers the default names of new tables
 * ("PivotTable1", "PivotTable2" ...) across the book.
 */
public class PivotNaming extends ArrayList<PivotTableModel> {

	/** the number of the last name given */
	public static int counter;
}
