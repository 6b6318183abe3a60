/*
 * A public map of the sheet's tables; it stays null until a caller assigns it.
 */
package com.tf.spreadsheet.doc;

import java.util.Map;

/**
 * The data tables of a sheet, by the first cell of their block ("row|column"); made when the
 * first one is read.
 */
public class DataTableManager {

	public Map<String, DataTable> tableMap;
}
