/*
 * Checks an array of selected cell ranges against the sheet's merged cells and against each other.
 * It returns a negative code for the first rule broken, and a positive code that classifies a
 * valid selection. The rules are checked in a fixed order: merged-cell membership, ranges spanning
 * merged columns or rows, shared columns or rows, then pairwise overlap. The positive code is
 * taken from the first range, and from the first two when several plain ranges are given.
 */
package com.tf.cvcalc.doc.edit;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.MergedCells;

/**
 * A class for validating a selections.
 */
public final class SelectionValidator {

	/**
	 * 주어진 selection ranges가 유효한지를 검사함.
	 * 음수 결과 코드는 유효하지 않은 selection을 뜻함.
	 */
	public static int validateSelection(SheetModel sheet, CellRange[] selAreaArr) {
		// An empty array returns -1 unchanged.
		int retCode = -1;
		int rangeCount = selAreaArr.length;
		if (rangeCount > 0) {
			int offreeBlockCount = 0;
			int intersectedRangeCount = 0;

			/*--- 우선 선택된 selection들 중 merged cell과의 불법적 intersection을 체크함. ---*/
			for (int k = 0; k < rangeCount; k++) {
				CellRange range = selAreaArr[k];
				// A range that is a merged cell may only be selected on its own; together with
				// other ranges it gives -2.
				if (range.isMergedCell(sheet)) {
					if (rangeCount > 1) {
						return -2;
					}
				}

				if (range.spansMergedColumns(sheet)) {
					offreeBlockCount++;
				}

				if (range.spansMergedRows(sheet)) {
					intersectedRangeCount++;
				}
			}

			// Ranges spanning merged columns and ranges spanning merged rows may only be mixed
			// when the first range is itself a merged cell; otherwise the result is -3.
			if ((offreeBlockCount > 0) && (intersectedRangeCount > 0)) {
				if (!selAreaArr[0].isMergedCell(sheet)) {
					return -3;
				}
			}

			if (offreeBlockCount > 0) {
				// Either exactly one range spans merged columns or all of them do; for example 2
				// of 3 gives -4, while 3 of 3 goes on to the loop below.
				if ((offreeBlockCount > 1) && (offreeBlockCount < rangeCount)) {
					return -4;
				}
				if (offreeBlockCount != 1) {
					CellRange origMergedRange;
					MergedCells mergedRanges = sheet.mergedCells;
					// Ranges are taken in order until one equals the first merged area it
					// overlaps; each range before that must cover the same columns as its merged
					// area, or the result is -8.
					for (int k = 0; k < rangeCount; k++) {
						CellRange selRange = selAreaArr[k].copy();
						origMergedRange = mergedRanges.findFirstOverlap(selRange);

						// merged range의 일치성 판별
						if (origMergedRange.equals(selAreaArr[k])) {
							break;
						}
						if (!selRange.isSameColumns(origMergedRange)) {
							return -8;
						}
					}
				}
			}
			// The same rules apply to merged rows: a partial count gives -5, and when all ranges
			// span merged rows each one is compared by rows, with -8 on a mismatch.
			if (intersectedRangeCount > 0) {
				if ((intersectedRangeCount > 1) && (intersectedRangeCount < rangeCount)) {
					return -5;
				}
				if (intersectedRangeCount != 1) {
					CellRange origMergedRange;
					MergedCells mergedRanges = sheet.mergedCells;
					for (int k = 0; k < rangeCount; k++) {
						CellRange selRange = selAreaArr[k].copy();
						origMergedRange = mergedRanges.findFirstOverlap(selRange);
						// merged range의 일치성 판별
						if (origMergedRange.equals(selAreaArr[k])) {
							break;
						}
						if (!selRange.isSameRows(origMergedRange)) {		
							return -8;
						}
					}
				}
			}

			/*--- 선택된 block들이 같은 column 또는 row에만 위치하는 지.... ---*/
			boolean isSameColumn = true;
			boolean isSameRow = true;

			// Either every range shares the first range's columns or every range shares its rows;
			// if neither holds, the result is -6.
			CellRange firstRange = selAreaArr[0];
			for (int k = 1; k < rangeCount; k++) {
				if (!firstRange.isSameColumns(selAreaArr[k])) {
					isSameColumn = false;
					break;
				}
			}

			for (int k = 1; k < rangeCount; k++) {
				if (!firstRange.isSameRows(selAreaArr[k])) {
					isSameRow = false;
					break;
				}
			}

			if (!isSameColumn && !isSameRow) {
				return -6;
			}

			/*--- 두 range가 서로 intersect하지는 않는 지.... ---*/
			int k, l;
			// Any two distinct ranges that overlap give -7; a single range always passes this
			// check.
			for (k = 0; k < rangeCount; k++) {
				CellRange range1 = selAreaArr[k];
				for (l = 0; l < rangeCount; l++) {
					if (k != l) {
						CellRange range2 = selAreaArr[l];
						if (range1.intersects(range2.firstRow, range2.firstCol, range2.lastRow, range2.lastCol)) {
							return -7;
						}
					}
				}
			}

			// return code 결정...
			if (!selAreaArr[0].isMergedCell(sheet)) {
		
				// Result codes: 1 when the first range is a merged cell; 2 or 3 when it spans
				// merged columns, with several ranges or one; 4 or 5 for merged rows; 6 or 7 for
				// several plain ranges; 8 for a single plain range.
				if (selAreaArr[0].spansMergedColumns(sheet)) {
					retCode = rangeCount > 1 ? 2 : 3;
				} else if (selAreaArr[0].spansMergedRows(sheet)) {
					retCode = rangeCount > 1 ? 4 : 5;
				} else if (rangeCount > 1) {
					CellRange range1 = selAreaArr[0];
					CellRange range2 = selAreaArr[1];
					// For example, two ranges on rows 2–5 in different columns give 7, while rows
					// 2–5 and 8–9 in the same columns give 6.
					if ((range1.firstRow == range2.firstRow) && (range1.lastRow == range2.lastRow)) {
						retCode = 7;
					} else {
						retCode = 6;
					}
				} else {
					retCode = 8;
				}
			} else {
				retCode = 1;
			}

		}

		return retCode;
	}
}
