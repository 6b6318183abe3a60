package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The array formulas of a sheet, or a part of them picked by range (an edit checks that it moves
 * or deletes whole arrays only, and keeps the part it changes to undo to).
 */
public class ArrayFormulas {

	public final ArrayList<ArrayFormulaRecord> entries = new ArrayList<ArrayFormulaRecord>();

	public ArrayFormulas() {
	}

	public ArrayFormulas(List<ArrayFormulaRecord> _records) {
		entries.addAll(_records);
	}

	/**
	 * The array formula whose block holds the cell, null when none does.
	 */
	public final ArrayFormulaRecord get(int _row, int _col) {
		int i = indexAt(_row, _col);
		return i < 0 ? null : entries.get(i);
	}

	/**
	 * The index of the array formula whose block holds the cell, -1 when none does.
	 */
	public final int indexAt(int _row, int _col) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).range.containsCell(_row, _col)) {
				return i;
			}
		}
		return -1;
	}

	public final ArrayFormulaRecord getEntry(int _index) {
		return entries.get(_index);
	}

	public final void add(ArrayFormulaRecord _record) {
		entries.add(_record);
	}

	public final void remove(ArrayFormulaRecord _record) {
		entries.remove(_record);
	}

	public final void remove(int _index) {
		entries.remove(_index);
	}

	public final void addAll(ArrayFormulas _other) {
		entries.addAll(_other.entries);
	}

	public final void removeAll(ArrayFormulas _other) {
		entries.removeAll(_other.entries);
	}

	public final int size() {
		return entries.size();
	}

	/**
	 * The array formulas whose blocks share a cell with the range (the same records).
	 */
	public final ArrayFormulas subsetIntersecting(CellRange _range) {
		ArrayFormulas subset = new ArrayFormulas();
		for (ArrayFormulaRecord r : entries) {
			if (r.range.overlaps(_range)) {
				subset.entries.add(r);
			}
		}
		return subset;
	}

	/**
	 * The array formulas whose blocks lie wholly in the range (the same records).
	 */
	public final ArrayFormulas subsetContainedIn(CellRange _range) {
		ArrayFormulas subset = new ArrayFormulas();
		for (ArrayFormulaRecord r : entries) {
			if (_range.contains(r.range)) {
				subset.entries.add(r);
			}
		}
		return subset;
	}
}
