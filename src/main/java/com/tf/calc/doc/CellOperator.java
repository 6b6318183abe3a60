/*
 * Merges and unmerges cell ranges of one CalcSheet by editing its mergedCells store, then hands
 * the selection to a CellStyleApplier to refresh the cells' format. The static and query methods
 * (canModify, containsMergedCells, hasMultipleValues, isMerged) let a caller check a selection
 * before merging. merge first drops the overlapping merged ranges, so stored merged ranges stay
 * disjoint. valueCells scans the sheet's stored rows and feeds both the value check and the
 * clearing step.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.util.CellStyleApplier;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Merges and unmerges the cells of a sheet (the merge command and its undo).
 */
public class CellOperator {

	private final CalcSheet sheet;

	public CellOperator(CalcSheet _sheet) {
		sheet = _sheet;
	}

	/**
	 * Whether no array formula of the sheet lies partly in the selection (a merge would cut it).
	 */
	public static boolean canModify(CalcSheet _sheet, SelectionRange _selection) {
		ArrayFormulas arrays = _sheet.getArrayFormulas();
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			CellRange range = _selection.getRange(i);
			// An array formula cut by the range is counted as intersecting but not as contained,
			// so the two counts differ: an array at A1:B2 against range B1:C3 gives 1 against 0.
			if (arrays.subsetIntersecting(range).entries.size() != arrays.subsetContainedIn(range).entries.size()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether a merged range of the sheet shares a cell with one of the ranges.
	 */
	public final boolean containsMergedCells(CellRange[] _ranges) {
		for (int i = 0; i < _ranges.length; i++) {
			if (sheet.mergedCells.overlaps(_ranges[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether more than one cell of the ranges holds a value (a merge keeps only the first).
	 */
	public final boolean hasMultipleValues(CellRange[] _ranges) {
		int found = 0;
		for (int i = 0; i < _ranges.length; i++) {
			// A limit of 2 is enough per range, and the count carries across ranges, so one value
			// in each of two ranges also returns true.
			found += valueCells(_ranges[i], 2).size();
			if (found > 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the range is one merged range of the sheet or lies within one.
	 */
	public final boolean isMerged(CellRange _range) {
		// The merged range is looked up by the range's top-left cell, and it must cover the whole
		// range.
		CellRange merged = sheet.mergedCells.getAt(_range.firstRow, _range.firstCol);
		return merged != null && merged.contains(_range);
	}

	/**
	 * Merges each range of the selection (of more than one cell) into one cell: the merged ranges
	 * sharing cells with it go first; with clear, the values of its cells but the top-left one
	 * go (the merged cell shows only that one). The applier then gives the cells their merged
	 * format.
	 */
	public final void merge(SelectionRange _selection, CellStyleApplier _applier, boolean _clear) {
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			CellRange range = _selection.getRange(i);
			if (range.isSingleCell()) {
				continue;
			}
			// An existing range is dropped whole, even its cells outside the new range: merging
			// A1:C3 over B2:D4 leaves D4 unmerged.
			sheet.mergedCells.removeOverlapping(range);
			if (_clear) {
				// Every value cell is collected, and each one except the top-left cell is cleared
				// as its own one-cell selection.
				for (int[] at : valueCells(range, Integer.MAX_VALUE)) {
					if (at[0] != range.firstRow || at[1] != range.firstCol) {
						sheet.clearCells(new SelectionRange(new CellRange(at[0], at[1], at[0], at[1])));
					}
				}
			}
			sheet.merge(range.copy());
		}
		// The applier runs once, after all ranges, and gets the whole selection, including any
		// single-cell ranges skipped above.
		_applier.applySelection(_selection);
	}

	/**
	 * The merge command on a selection that holds merged cells: they are taken out (as
	 * unmergeCells); the command's applier marks the cells unmerged.
	 */
	public final void applyMerge(SelectionRange _selection, CellStyleApplier _applier) {
		unmergeCells(_selection, _applier);
	}

	/**
	 * Takes out the merged ranges sharing cells with the ranges of the selection; the applier
	 * then gives the cells their unmerged format.
	 */
	public final void unmergeCells(SelectionRange _selection, CellStyleApplier _applier) {
		for (int i = 0; i < _selection.getRangeCount(); i++) {
			sheet.mergedCells.removeOverlapping(_selection.getRange(i));
		}
		_applier.applySelection(_selection);
	}

	/**
	 * Gives the cells of the range the format of the cell.
	 */
	public final void setRangeFormat(CellRange _range, CVCell _format) {
		// Clamping to the sheet's maximum row and column stops a range that spans whole rows or
		// columns from looping past the sheet.
		int lastRow = Math.min(_range.lastRow, sheet.getMaxRow());
		int lastCol = Math.min(_range.lastCol, sheet.getMaxColumn());
		for (int r = _range.firstRow; r <= lastRow; r++) {
			for (int c = _range.firstCol; c <= lastCol; c++) {
				// Only the format cell's style index is used, narrowed to a short.
				sheet.setCell(r, c, (short) _format.getStyleIndex());
			}
		}
	}

	/**
	 * The positions (row, column) of the cells of the range holding a value, up to limit of them.
	 */
	private List<int[]> valueCells(CellRange _range, int _limit) {
		List<int[]> found = new ArrayList<int[]>();
		// Only the rows the sheet stores are visited, so a range spanning a whole column costs no
		// more than the rows that exist.
		for (RowInfo row : sheet.rows()) {
			int r = row.getRow();
			if (r < _range.firstRow || r > _range.lastRow) {
				continue;
			}
			for (Map.Entry<Integer, CVCell> e : row.cells()) {
				int c = e.getKey().intValue();
				CVCell cell = e.getValue();
				if (c >= _range.firstCol && c <= _range.lastCol && !cell.isEmpty() && !cell.isBlank()) {
					found.add(new int[] { r, c });
					// The scan stops once the limit is reached.
					if (found.size() >= _limit) {
						return found;
					}
				}
			}
		}
		return found;
	}
}
