/*
 * Static helpers over CellRange arrays and RangeGroups. copyOf and getBounds copy ranges so that
 * callers' ranges are never changed. subtract splits a range against each removed range in turn,
 * and each round's pieces feed the next. The sheet tests compare a range with its book's
 * GridLimits.
 */
package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.GridLimits;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * Operations on lists of ranges the editor keeps for undo and the clipboard: copies, bounds and
 * what is left of a range once other ranges are taken out of it.
 */
public final class RangeUtil {

	private RangeUtil() {
	}

	/**
	 * A copy of the array with copies of its ranges, so that later changes to the ranges do not
	 * reach the copy; null for null.
	 */
	public static CellRange[] copyOf(CellRange[] _ranges) {
		if (_ranges == null) {
			return null;
		}
		CellRange[] copy = new CellRange[_ranges.length];
		for (int i = 0; i < _ranges.length; i++) {
			// Null entries stay null at the same position; every other range is copied.
			copy[i] = _ranges[i] == null ? null : _ranges[i].copy();
		}
		return copy;
	}

	/**
	 * The smallest range covering all the ranges; null when there are none.
	 */
	public static CellRange getBounds(CellRange[] _ranges) {
		CellRange bounds = null;
		for (int i = 0; _ranges != null && i < _ranges.length; i++) {
			if (_ranges[i] == null) {
				continue;
			}
			if (bounds == null) {
				// The first range is copied so that include grows the copy and not the caller's
				// range.
				bounds = _ranges[i].copy();
			} else {
				// Null entries are skipped; when every entry is null, or the array is null, the
				// result is null.
				bounds.include(_ranges[i]);
			}
		}
		return bounds;
	}

	/**
	 * The range operator (A1:B2): the smallest range covering both; null when either side is no
	 * range.
	 */
	public static CellRange combineRanges(CellRange _first, CellRange _second) {
		if (_first == null || _second == null) {
			return null;
		}
		// union builds the covering range; neither input is changed.
		return _first.union(_second);
	}

	/**
	 * True when the range covers every row and every column the sheet can have.
	 */
	public static boolean isFullSheetRange(CellRange _range, SpreadsheetSheet _sheet) {
		GridLimits limits = _sheet.getBook().getGridLimits();
		// First indexes at or below 0 and last indexes at or past the grid's maximums count as the
		// whole sheet.
		return _range.firstRow <= 0 && _range.firstCol <= 0 && _range.lastRow >= limits.getMaxRow()
				&& _range.lastCol >= limits.getMaxCol();
	}

	/**
	 * True when the range reaches outside the sheet: before its first row or column, or past the
	 * last row or column its book's format can hold (a paste tiled near the sheet's edge).
	 */
	public static boolean isInvalidSelection(CellRange _range, SpreadsheetSheet _sheet) {
		GridLimits limits = _sheet.getBook().getGridLimits();
		return _range.firstRow < 0 || _range.firstCol < 0 || _range.lastRow > limits.getMaxRow()
				|| _range.lastCol > limits.getMaxCol();
	}

	/**
	 * Adds to _result the pieces of _range that none of _removed's ranges covers: for each range
	 * taken out, the rows above it, the rows below it, then what lies left and right of it on
	 * its own rows. A range no removed range touches is added whole; nothing is added when the
	 * removed ranges cover all of it.
	 */
	public static void subtract(CellRange _range, RangeGroup _removed, RangeGroup _result) {
		RangeGroup pieces = new RangeGroup();
		// A copy starts the list, so the caller's range never goes into _result.
		pieces.add(_range.copy());
		// Each removed range cuts every piece left by the ones before it. The pieces never
		// overlap, and they always cover exactly the cells left uncut.
		for (int i = 0; i < _removed.size(); i++) {
			CellRange cut = _removed.get(i);
			RangeGroup next = new RangeGroup();
			for (int j = 0; j < pieces.size(); j++) {
				CellRange piece = pieces.get(j);
				// A piece this cut does not touch passes to the next round unchanged.
				if (!piece.overlaps(cut)) {
					next.add(piece);
					continue;
				}
				// The rows above the cut keep the piece's full width; the rows below it are
				// handled the same way.
				if (piece.firstRow < cut.firstRow) {
					next.add(new CellRange(piece.firstRow, piece.firstCol, cut.firstRow - 1, piece.lastCol));
				}
				if (piece.lastRow > cut.lastRow) {
					next.add(new CellRange(cut.lastRow + 1, piece.firstCol, piece.lastRow, piece.lastCol));
				}
				// The side pieces use only the rows the piece and the cut share, so they do not
				// overlap the pieces above and below. Rows 0-9 by columns 0-9 cut by rows 3-5 by
				// columns 2-4 give 30 cells above, 40 below, 6 on the left and 15 on the right: 91
				// = 100 - 9.
				int top = Math.max(piece.firstRow, cut.firstRow);
				int bottom = Math.min(piece.lastRow, cut.lastRow);
				if (piece.firstCol < cut.firstCol) {
					next.add(new CellRange(top, piece.firstCol, bottom, cut.firstCol - 1));
				}
				if (piece.lastCol > cut.lastCol) {
					next.add(new CellRange(top, cut.lastCol + 1, bottom, piece.lastCol));
				}
			}
			// The next cut works on this round's pieces.
			pieces = next;
		}
		_result.addAll(pieces);
	}
}
