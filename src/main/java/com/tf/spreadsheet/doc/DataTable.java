/*
 * Holds a table's settings in final fields set once by the constructor. The range object is kept
 * as given, not copied, so any later change to it shows through here.
 */
package com.tf.spreadsheet.doc;

/**
 * A what-if data table (a .xls TABLE record): the block of result cells, which input cells the
 * row and column values go to, and how it is computed.
 */
public class DataTable {

	public final CellRange range;
	/** the kind: bit 0 a two-input table, bit 1 the input values down a column (fRw) */
	public final byte type;
	public final boolean alwaysNotCalc;
	public final boolean alwaysCalc;
	/** the input cells: row and column of the first, and of the second for a two-input table */
	public final int inputRow;
	public final short inputCol;
	public final int inputRow2;
	public final short inputCol2;

	public DataTable(CellRange _range, byte _type, boolean _alwaysNotCalc, boolean _alwaysCalc, int _inputRow,
			short _inputCol, int _inputRow2, short _inputCol2) {
		range = _range;
		type = _type;
		alwaysNotCalc = _alwaysNotCalc;
		alwaysCalc = _alwaysCalc;
		inputRow = _inputRow;
		inputCol = _inputCol;
		inputRow2 = _inputRow2;
		inputCol2 = _inputCol2;
	}
}
