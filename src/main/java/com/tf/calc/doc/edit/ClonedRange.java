/*
 * Captures a rectangular block of a sheet at construction. It keeps cell copies through
 * CellSnapshot, a grid of format indices, per-column settings, cloned array formulas that touch
 * the block, copies of the merged ranges inside it, the comment cells on it, row settings and the
 * sheet options. Each getter takes offsets from the block's top-left cell. Cells, array formulas
 * and merged ranges keep sheet coordinates and are reached through sourceRowAt and sourceColumnAt,
 * while styles, columns and rows are indexed by offset. updateReferences is the only method that
 * changes the book.
 */
package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.ArrayFormulas;
import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.formula.calculation.CutPasteRange;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetOptions;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.util.IndexRange;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A copy of a block of a sheet as it was when made: the cells with their values and formats,
 * the column settings, the array formulas and merged ranges the block holds, and the comments on
 * its cells. A paste reads it by offsets from the block's top-left cell; an undo pastes it back.
 */
public class ClonedRange implements RangeTarget {

	/**
	 * This is the source sheet; getCell builds formula cells against it.
	 */
	public final SheetModel sheet;
	public final CellRange range;

	/** the comments on the block's cells (the sheet's own, to be put back as they were) */
	public final CalcCell[] calcCells;

	private final CellSnapshot cells;
	/**
	 * styles[r][c] holds the format index at row offset r and column offset c.
	 */
	private final short[][] styles;
	/**
	 * There is one entry per column of the block, null where the column had no settings record.
	 */
	private final ColumnInfo[] columns;
	/**
	 * These are the array formulas intersecting the block, kept whole, so one reaching outside the
	 * block keeps its full extent in sheet coordinates.
	 */
	private final ArrayFormulas arrayFormulas = new ArrayFormulas();
	/**
	 * These are the merged ranges lying wholly in the block, in sheet coordinates. The array may
	 * be empty but is never null.
	 */
	private final CellRange[] mergedRanges;
	/**
	 * Row settings are keyed by offset from the block's first row, not by sheet row.
	 */
	private final TreeMap<Integer, RowInfo> rows = new TreeMap<Integer, RowInfo>();
	private final SheetOptions sheetOptions = new SheetOptions();

	public ClonedRange(SheetModel _sheet, CellRange _range) {
		sheet = _sheet;
		range = _range.copy();
		cells = new CellSnapshot(_sheet, range);
		// A 3-by-4 block from row 1, column 1 stores the index of that cell at [0][0] and the
		// index at row 3, column 4 at [2][3].
		styles = new short[range.getRowCount()][range.getColumnCount()];
		for (int r = range.firstRow; r <= range.lastRow; r++) {
			for (int c = range.firstCol; c <= range.lastCol; c++) {
				styles[r - range.firstRow][c - range.firstCol] = _sheet.getCellStyleIndex(r, c);
			}
		}
		columns = new ColumnInfo[range.getColumnCount()];
		for (int c = range.firstCol; c <= range.lastCol; c++) {
			ColumnInfo info = _sheet.getColumnModel().getColumnInfo(c);
			columns[c - range.firstCol] = info == null ? null : info.copyForColumns(c, c);
		}
		ArrayFormulas arrays = _sheet.getArrayFormulas().subsetIntersecting(range);
		for (int i = 0; i < arrays.size(); i++) {
			arrayFormulas.add((ArrayFormulaRecord) arrays.getEntry(i).clone());
		}
		CellRange[] merged = _sheet.mergedCells.findContained(range);
		// A null result from findContained becomes an empty array, so later loops need no null
		// check. Each range is then replaced by its own copy.
		mergedRanges = merged == null ? new CellRange[0] : merged;
		for (int i = 0; i < mergedRanges.length; i++) {
			mergedRanges[i] = mergedRanges[i].copy();
		}
		List<CalcCell> comments = new ArrayList<CalcCell>();
		for (CalcCell comment : _sheet.getComments()) {
			if (range.containsCell(comment.row, comment.col)) {
				comments.add(comment);
			}
		}
		calcCells = comments.toArray(new CalcCell[comments.size()]);
		// Only rows the sheet lists are copied, with height, format and options but without cells;
		// the cells come from the snapshot.
		for (RowInfo row : _sheet.rows()) {
			if (row.getRow() >= range.firstRow && row.getRow() <= range.lastRow) {
				RowInfo copy = new RowInfo(row.getRow());
				copy.setHeight(row.getHeight());
				copy.setStyleIndex(row.getStyleIndex());
				copy.setOptions(row.getOptions());
				// Sheet row 12 in a block starting at row 10 is kept under key 2.
				rows.put(Integer.valueOf(row.getRow() - range.firstRow), copy);
			}
		}
		// The options are copied into this object's own SheetOptions, not shared with the sheet.
		sheetOptions.copyFrom(_sheet.options);
	}

	@Override
	public final CellRange getRange() {
		return range;
	}

	public final int getRowCount() {
		return range.getRowCount();
	}

	public final int getColumnCount() {
		return range.getColumnCount();
	}

	public final int getFirstRow() {
		return range.firstRow;
	}

	public final int getFirstColumn() {
		return range.firstCol;
	}

	public final int getLastColumn() {
		return range.lastCol;
	}

	public final int getLastRow() {
		return range.lastRow;
	}

	/**
	 * The sheet rows from the first to the last that held a cell; (0, -1) when the block held no
	 * cell.
	 */
	public final IndexRange getUsedRowRange() {
		// This local shadows the rows field. It holds sheet row numbers, whereas getRowInfoRange
		// returns offsets.
		int[] rows = cells.usedRows();
		return rows == null ? new IndexRange(0, -1) : new IndexRange(rows[0], rows[1]);
	}

	/**
	 * Sets _columns to the offsets of the first and last column that held a cell in the block's
	 * row at the offset; false, leaving _columns as it was, when the row held none.
	 */
	public final boolean getUsedColumns(int _rowOffset, IndexRange _columns) {
		int[] span = cells.usedColumns(sourceRowAt(_rowOffset));
		if (span == null) {
			return false;
		}
		// For a block starting at column 3, a row holding cells in columns 5 and 8 gives start 2
		// and end 5.
		_columns.start = span[0] - range.firstCol;
		_columns.end = span[1] - range.firstCol;
		return true;
	}

	/**
	 * The sheet row the block's row at the offset came from.
	 */
	public final int sourceRowAt(int _rowOffset) {
		return range.firstRow + _rowOffset;
	}

	public final int sourceColumnAt(int _colOffset) {
		return range.firstCol + _colOffset;
	}

	/**
	 * A copy of the cell at the offsets as it was, null when there was none.
	 */
	public final CVCell getCell(int _rowOffset, int _colOffset) {
		int row = sourceRowAt(_rowOffset);
		int col = sourceColumnAt(_colOffset);
		CVCell cell = cells.cellAt(row, col);
		// Formula cells come back wrapped in a new ArrayFormulaCell with the source sheet and the
		// sheet position, not the offsets. Other cells are cloned again from the stored copy, so
		// each call hands out a fresh object.
		if (cell != null && cell.isFormula()) {
			return new ArrayFormulaCell(sheet, row, col, cell);
		}
		return cell == null ? null : (CVCell) cell.clone();
	}

	/**
	 * The format index the cell at the offsets had.
	 */
	public final short getCellStyle(int _rowOffset, int _colOffset) {
		// Offsets outside the block throw ArrayIndexOutOfBoundsException.
		return styles[_rowOffset][_colOffset];
	}

	/**
	 * The block's formats as ranges: each run of cells in a row that had the same format index
	 * is one range; getFormatCells gives the format of each range at the same index.
	 */
	public final CellRange[] getFormatRanges() {
		List<CellRange> result = new ArrayList<CellRange>();
		for (int r = 0; r < styles.length; r++) {
			int start = 0;
			// A run closes when the index changes or when c reaches the row's length. Row offset 0
			// with indices 7, 7, 9 from column 4 gives columns 4 to 5 and column 6 on the block's
			// first row.
			for (int c = 1; c <= styles[r].length; c++) {
				if (c == styles[r].length || styles[r][c] != styles[r][start]) {
					result.add(new CellRange(range.firstRow + r, range.firstCol + start,
							range.firstRow + r, range.firstCol + c - 1));
					start = c;
				}
			}
		}
		return result.toArray(new CellRange[result.size()]);
	}

	/**
	 * Cells carrying the format index of each range of getFormatRanges, in the same order.
	 */
	public final CVCell[] getFormatCells() {
		List<CVCell> result = new ArrayList<CVCell>();
		for (int r = 0; r < styles.length; r++) {
			int start = 0;
			// This uses the same run rule as getFormatRanges so that the two arrays pair up by
			// index. The two loops must change together.
			for (int c = 1; c <= styles[r].length; c++) {
				if (c == styles[r].length || styles[r][c] != styles[r][start]) {
					CVCell format = new CVCell();
					format.setStyleIndex(styles[r][start]);
					result.add(format);
					start = c;
				}
			}
		}
		return result.toArray(new CVCell[result.size()]);
	}

	/**
	 * The settings the column at the offset had, null when it had none of its own.
	 */
	public final ColumnInfo getColumnInfo(int _colOffset) {
		// This is indexed by offset, so an offset outside the block throws
		// ArrayIndexOutOfBoundsException.
		return columns[_colOffset];
	}

	/**
	 * The array formula whose block held the cell at the offsets (its block where it was), null
	 * when none did.
	 */
	public final ArrayFormulaRecord getArrayFormula(int _rowOffset, int _colOffset) {
		// The lookup uses the sheet position because the cloned records keep their sheet
		// coordinates.
		return arrayFormulas.get(sourceRowAt(_rowOffset), sourceColumnAt(_colOffset));
	}

	/**
	 * The number of merged ranges lying wholly in the block.
	 */
	public final int getMergedCount() {
		return mergedRanges.length;
	}

	/**
	 * Copies of the merged ranges of the block, moved as the block is when its top-left cell is
	 * put at the row and column.
	 */
	public final CellRange[] getMergedRangesAt(int _row, int _col) {
		CellRange[] moved = new CellRange[mergedRanges.length];
		for (int i = 0; i < mergedRanges.length; i++) {
			moved[i] = mergedRanges[i].copy();
			// A block from row 10, column 2 put at row 20, column 5 shifts each range by 10 rows
			// and 3 columns. A merge at rows 11 to 12, columns 2 to 3 thus lands at rows 21 to 22,
			// columns 5 to 6.
			moved[i].shift(_row - range.firstRow, _col - range.firstCol);
		}
		return moved;
	}

	/**
	 * The sheet's options as they were.
	 */
	public final SheetOptions getSheetOptions() {
		// This is the snapshot object itself, so changes to it change what a later paste reads.
		return sheetOptions;
	}

	/**
	 * The offsets of the first and last of the block's rows that had settings of their own
	 * (height, format, flags); (0, -1) when none had.
	 */
	public final IndexRange getRowInfoRange() {
		// These are offsets, not sheet rows. Every row the sheet listed inside the block counts,
		// whatever its settings.
		return rows.isEmpty() ? new IndexRange(0, -1)
				: new IndexRange(rows.firstKey().intValue(), rows.lastKey().intValue());
	}

	/**
	 * The settings the block's row at the offset had (its height, format and flags, without
	 * cells), null when it had none of its own.
	 */
	public final RowInfo getRowData(int _rowOffset) {
		return rows.get(Integer.valueOf(_rowOffset));
	}

	/**
	 * After the block was cut from the source sheet and pasted with its top-left cell at the
	 * row and column of the target, the pasted formulas' references to the cut cells point where
	 * they were pasted (the rest of the book follows through CalcDocument.removePastedData).
	 * The cells left as they are (except) keep their formulas; a cut's move leaves no reference
	 * invalid, so ignoreInvalidRef changes nothing.
	 */
	public final void updateReferences(CalcSheet _source, CalcSheet _target, int _row, int _col,
			boolean _ignoreInvalidRef, CellRange _except) {
		// The moved copy of the range is the paste destination, used both for movePastedReferences
		// and as the target of the CutPasteRange. The unmoved range is the source.
		CellRange block = range.copy();
		block.moveTo(_row, _col);
		((CalcDocument) _target.getBook()).movePastedReferences(_target, block, _except,
				new CutPasteRange(_source, range, _target, block, false));
	}
}
