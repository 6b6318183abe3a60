/*
 * Converts a drawing anchor, made of a first and last cell plus fractional offsets inside them,
 * into a rectangle on the sheet. Column positions add up widths from the sheet's column model and
 * fill any gaps with the default width. Row positions add up row heights, using the default height
 * for rows without info and 0 for hidden rows. Column widths are doubled when the sheet is scaled.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.IntIterator;
import com.tf.spreadsheet.doc.util.UnitConverter;

public final class CellGeometry {

	public static java.awt.Rectangle computeCellBounds(SheetModel sheet, CellBounds2 pb) {
		AnchorBounds ab = pb.anchor;

		int minR = ab.firstRow;
		int minC = ab.firstCol;
		int maxR = ab.lastRow;
		int maxC = ab.lastCol;

		int x = getColumnOffset(sheet, minC);
		int y = getRowOffset(sheet, minR);
		int cellW = getColumnWidth(sheet, minC, true);
		int cellH = getRowHeight(sheet, minR);

		// Column offsets are in 1/1024 of the cell width and row offsets in 1/256 of the cell
		// height. For example, width 64 with firstColOffset 512 adds 32, and height 20 with
		// firstRowOffset 128 adds 10.
		x += (cellW * ab.firstColOffset) >> 10;
		y += (cellH * ab.firstRowOffset) >> 8;

		int maxX = getColumnOffset(sheet, maxC);
		int maxY = getRowOffset(sheet, maxR);
		cellW = getColumnWidth(sheet, maxC, true);
		cellH = getRowHeight(sheet, maxR);

		// Width and height run from the start point to the offset point inside the last cell; for
		// example, one cell of width 64 with column offsets 256 and 768 gives w = 48 - 16 = 32.
		int w = maxX + ((cellW * ab.lastColOffset) >> 10) - x;
		int h = maxY + ((cellH * ab.lastRowOffset) >> 8) - y;

		return new java.awt.Rectangle(x, y, w, h);
	}

	/**
	 * Returns the left edge of column idx as the sum of the widths of columns 0 to idx-1. An idx
	 * of 0 gives 0, and a negative idx gives defaultWidth times idx.
	 */
	private static int getColumnOffset(SheetModel sheet, int idx) {
		int ret = 0;
		if (idx <= 0) {
			int diff = idx - 0;
			ret = sheet.getColumnModel().defaultWidth * diff;
		} else {
			int lastIdx = idx - 1;
			if (lastIdx >= 0) {

				// For idx 1 only column 0's width counts, so hidden and scaled handling apply to
				// it.
				if (lastIdx == 0) {
					ret = getColumnWidth(sheet, 0, true);
				} else {
					// 1. default width.
					int defWidth = sheet.getColumnModel().defaultWidth;
					int collIdx = 0;

					ColumnModel columnModel = sheet.getColumnModel();

					// 2. total non-default width.
					int columnSize = columnModel.size();

					if ((lastIdx > 0) && (columnSize != 0)) {
						// 2.1 find a column index containing fromIdx
						while ((collIdx < columnSize)
									&& (columnModel.get(collIdx).getLastIndex() < 0)) {
							collIdx++;
						}
						// 2.2 adds each non-default column's width
						int prevLast = 0;
						ColumnInfo column;
						// Entries are walked in ascending index order, and the walk stops at the
						// first one starting after lastIdx. For example, with default width 10, an
						// entry for columns 2–3 of width 30 and idx 5: the gap 0–1 adds 20, the
						// entry adds 60, and column 4 adds 10, for a total of 90.
						while ((collIdx < columnSize)
									&& (prevLast <= lastIdx)) {

							column = columnModel.get(collIdx);

							int firstCollapsedIdx = column.getFirstIndex();
							if (firstCollapsedIdx > lastIdx) {
								break;
							}

							if (firstCollapsedIdx > prevLast) {
								// 2.2.1 adds default width
								int rangeCount = firstCollapsedIdx - prevLast;
								ret += rangeCount * defWidth;
							} else {
								// An entry starting before prevLast is clipped to start at
								// prevLast, so no column is counted twice.
								firstCollapsedIdx = prevLast;
							}

							int lastCollapsedIdx = column.getLastIndex();
							if (lastCollapsedIdx > lastIdx) {
								lastCollapsedIdx = lastIdx;
							}

							// 2.2.2 adds non-default width
							int rangeCount = lastCollapsedIdx - firstCollapsedIdx + 1;
							ret += rangeCount
										* getDimensionSize(sheet, column, true);

							prevLast = lastCollapsedIdx + 1;

							collIdx++;
						}

						int rangeCount = lastIdx - prevLast + 1;

						if (rangeCount > 0) {
							// 2.2.3 adds default width
							ret += rangeCount * defWidth;
						}
					} else {
						// 2.3 adds default width
						int rangeCount = lastIdx - 0 + 1;
						// With no column entries, every column from 0 to lastIdx takes the default
						// width.
						ret = defWidth * rangeCount;
					}
				}

			}

		}
		return ret;
	}

	/**
	 * Returns the top edge of row idx as the sum of the heights of rows 0 to idx-1; an idx of 0 or
	 * less gives the default height times idx.
	 */
	private static int getRowOffset(SheetModel sheet, int idx) {

		int ret = 0;
		if (idx <= 0) {
			int diff = idx - 0;
			ret = UnitConverter.toPixels(sheet.getDefaultRowHeight()) * diff;
		} else {
			int lastIdx = idx - 1;
			if (lastIdx >= 0) {

				if (lastIdx == 0) {
					ret = getRowHeight(sheet, 0);
				} else {
					RowInfo rowInfo;
					// 1. default wrapHeight.
					int defHeight = UnitConverter.toPixels(sheet.getDefaultRowHeight());
					int prevLast = 0;

					if (lastIdx <= 0) {
						int rangeCount = lastIdx - prevLast + 1;
						// adds default height
						ret += rangeCount * defHeight;
					} else {
						final int fullLookupThreshold = 1000;
						// Above 1000 rows, only the rows the iterator yields are visited and the
						// gaps get the default height. For example, with defHeight 20, lastIdx
						// 1500 and only row 3 at height 40: the gap adds 60, row 3 adds 40, and
						// the remaining 1497 rows add 29940, for a total of 30040.
						if (lastIdx > fullLookupThreshold) {

							// 명시적인 row 정보가 있는 row들만 순회함
							IntIterator rowHintIt = sheet
										.getRowIterator(0, lastIdx);

							int row0 = -1;
							while (rowHintIt.hasNext()) {
								int row_record = rowHintIt.next();
								// Rows past lastIdx end the walk even if the iterator yields them.
								if (row_record > lastIdx) {
									break;
								}
								int hiddenRowA = row_record - row0 - 1;

								if (hiddenRowA > 0) {
									ret += hiddenRowA * defHeight;
								}

								ret += getRowHeight(sheet, row_record);

								if (row_record > row0) {
									row0 = row_record;
								}
							}
							// lastIdx까지 남은 row들은 기본 높이로 채움
							if (row0 < lastIdx) {
								int rangeCount = lastIdx - row0;
								ret += rangeCount * defHeight;
							}
						} else {
							for (int i = 0; i <= lastIdx; ++i) {

								rowInfo = sheet.getRowInfo(i);

								ret += getRowHeight(rowInfo, defHeight);

							}
						}
					}
				}
			}
		}
		return ret;
	}

	private static int getColumnWidth(SheetModel sheet, int cellCol, boolean checkCollapsed) {
		ColumnInfo columnInfo = sheet.getColumnModel().getColumnInfo(cellCol);
		return getDimensionSize(sheet, columnInfo, checkCollapsed);
	}

	private static int getDimensionSize(SheetModel sheet, ColumnInfo columnInfo, boolean checkCollapsed) {
		// A column without info uses the default width; a hidden column is 0 only when
		// checkCollapsed is true.
		int dimWidth;
		if (columnInfo == null) {
			dimWidth = sheet.getColumnModel().defaultWidth;
		} else if ((columnInfo.isHidden()) && (checkCollapsed)) {
			dimWidth = 0;
		} else {
			dimWidth = columnInfo.getWidth();
		}
		// A scaled sheet doubles the width, so 30 becomes 60.
		return sheet.isScaled() ? dimWidth << 1 : dimWidth;
	}

	private static int getRowHeight(SheetModel sheet, int cellRow) {
		return getRowHeight(sheet.getRowInfo(cellRow), UnitConverter.toPixels(sheet.getDefaultRowHeight()));
	}

	/**
	 * Stored row heights go through UnitConverter.toPixels, while defHeight is passed in already
	 * converted.
	 */
	private static int getRowHeight(RowInfo rowInfo, int defHeight) {
		return rowInfo != null ? (rowInfo.isHidden() ? 0 : UnitConverter
					.toPixels(rowInfo.getHeight()))
					: defHeight;
	}
}
