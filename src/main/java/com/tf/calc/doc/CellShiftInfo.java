/*
 * Makes referenced cell blocks follow one structural edit of a sheet. The constructor fixes the
 * edited block, the direction of the move, whether the block was inserted, and the grid's last row
 * and column. shift then rewrites a four-int block in place. Removals are worked out in shift
 * itself, while insertions go to insert, which only pushes blocks along and stretches them.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A block of cells taken out of a sheet and how the cells beyond it move to close the gap: up
 * (the cells below, in the block's columns) or left (the cells to the right, in the block's
 * rows). Whole rows and whole columns are blocks that span the grid.
 */
public class CellShiftInfo {

	public final int sheetIndex;
	public final CellRange removed;
	/** true when the cells below move up, false when the cells to the right move left */
	public final boolean up;
	/**
	 * true when the block is put in, not taken out: the cells from its first row (column) on, in
	 * its columns (rows), move down (right) by its size; up then reads as down, left as right
	 */
	public final boolean inserted;
	/**
	 * These are the grid's last row and column indices. A block running from 0 to one of them
	 * spans the grid, and insert caps growth at them.
	 */
	private final int maxRow;
	private final int maxCol;

	public CellShiftInfo(int _sheetIndex, CellRange _removed, boolean _up, int _maxRow, int _maxCol) {
		this(_sheetIndex, _removed, _up, _maxRow, _maxCol, false);
	}

	public CellShiftInfo(int _sheetIndex, CellRange _block, boolean _vertical, int _maxRow, int _maxCol,
			boolean _inserted) {
		sheetIndex = _sheetIndex;
		removed = _block;
		up = _vertical;
		inserted = _inserted;
		maxRow = _maxRow;
		maxCol = _maxCol;
	}

	/**
	 * Moves a referenced block (first row, first column, last row, last column) of the sheet as
	 * its cells move: a block beyond the removed one moves with its cells, a block reaching into
	 * it shrinks. A block lying across the moving cells' edge (not wholly within the removed
	 * block's columns, or rows) and a block spanning the whole grid that way stay as they are.
	 * False when every cell of the block was removed.
	 */
	public final boolean shift(int[] _block) {
		// The block's extent across the move is its columns when cells move up and its rows when
		// they move left. It must lie within the edited block's same extent, or the block stays as
		// it is.
		int across0 = up ? _block[1] : _block[0];
		int across1 = up ? _block[3] : _block[2];
		int from = up ? removed.firstCol : removed.firstRow;
		int to = up ? removed.lastCol : removed.lastRow;
		if (across0 < from || across1 > to) {
			return true;
		}
		int i0 = up ? 0 : 1;
		int i1 = up ? 2 : 3;
		int first = _block[i0];
		int last = _block[i1];
		if (first == 0 && last == (up ? maxRow : maxCol)) {
			return true;
		}
		int gone0 = up ? removed.firstRow : removed.firstCol;
		int gone1 = up ? removed.lastRow : removed.lastCol;
		// count is the edited block's size along the move; for rows 5 to 7 it is 3.
		int count = gone1 - gone0 + 1;
		if (inserted) {
			return insert(_block, i0, i1, gone0, count, up ? maxRow : maxCol);
		}
		// With rows 5 to 7 removed, a block at rows 1 to 4 stays, one at rows 10 to 12 becomes 7
		// to 9, and one at rows 5 to 6 is gone.
		if (last < gone0) {
			return true;
		}
		if (first > gone1) {
			_block[i0] = first - count;
			_block[i1] = last - count;
			return true;
		}
		if (first >= gone0 && last <= gone1) {
			return false;
		}
		// A partial overlap keeps the cells outside the gap: rows 3 to 6 become 3 to 4, rows 6 to
		// 9 become 5 to 6, and rows 3 to 9 become 3 to 6.
		_block[i0] = first < gone0 ? first : gone0;
		_block[i1] = last > gone1 ? last - count : gone0 - 1;
		return true;
	}

	/**
	 * A block from the insert point on moves by the count, one reaching over it grows by it (up
	 * to the grid's end); false when the move would push the whole block past the grid's end.
	 */
	private static boolean insert(int[] _block, int _i0, int _i1, int _at, int _count, int _max) {
		// Take 3 rows inserted at row 5 on a grid ending at 20. Rows 1 to 4 stay, 4 to 6 grow to 4
		// to 9, 5 to 6 move to 8 to 9, 10 to 19 become 13 to 20, and 18 to 19 gives false.
		if (_block[_i1] < _at) {
			return true;
		}
		if (_block[_i0] >= _at) {
			if (_block[_i0] + _count > _max) {
				return false;
			}
			_block[_i0] += _count;
		}
		_block[_i1] = Math.min(_block[_i1] + _count, _max);
		return true;
	}
}
