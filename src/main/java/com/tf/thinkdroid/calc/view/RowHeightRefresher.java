/*
 * Refits the heights of row records that already exist on the current sheet, skipping any row
 * marked with a custom height and never creating rows. setRowHeights clamps the requested range to
 * the used rows and, for each eligible row, combines computeRowHeight's tallest-cell measurement
 * with either the row style's font height or the default and merged heights. It writes only values
 * that changed. computeRowHeight sizes merged cells from their font or the sheet default, and all
 * other cells from their width, wrap setting and text runs. applyMergedHeight may reset the sheet
 * default, then re-applies getRowHeight to rows without a custom height.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.thinkdroid.calc.util.AutoFitUtils;

/**
 * Recalculates the heights of existing rows, leaving rows with a custom height
 * untouched.
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class RowHeightRefresher extends RowHeightCalculator {

    /**
     * Instantiates a new row height calculator.
     * 
     * @param workbook
     *            the workbook
     */
    public RowHeightRefresher(Workbook2 workbook) {

        super(workbook);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void applyMergedHeight(CellRange mergedCell) {

        // The default is replaced for an entire-column merge or whenever the sheet default is not
        // custom; customDefaultRowHeight itself is never changed here.
        int firstRow = this.sheet.getFirstRow();
        int lastRow = this.sheet.getLastRowIndex();

        // update the sheet's default row height
        if (mergedCell.isEntireColumn(this.document) == true || this.sheet.customDefaultRowHeight == false) {

            this.sheet.setDefaultRowHeight(this.maxRowHeight);
        }

        if (firstRow == -1) {

            return;
        }

        for (int row = firstRow; row <= lastRow; ++row) {

            RowInfo rowInfo = this.sheet.getRowInfo(row);
            // Rows with a custom height keep it and missing rows are not created; enabled is still
            // set after the loop whenever the sheet has rows.
            if (rowInfo == null || rowInfo.isCustomHeight() == true) {

                continue;
            }

            int newRowHeight = this.getRowHeight(row);
            rowInfo.setHeight((short) newRowHeight);
        }
        this.enabled = true;
    }

    @Override
    protected final void setRowHeights(int startRow, int endRow) {

        startRow = Math.max(startRow, this.sheet.getFirstRow());
        endRow = Math.min(endRow, this.sheet.getLastRowIndex());

        for (int r = startRow; r <= endRow; ++r) {

            RowInfo rowInfo = this.sheet.getRowInfo(r);
            // Skipping custom rows means a custom height survives a refresh; unlike
            // applyMergedHeight's counterpart paths, nothing here clears the custom flag.
            if (rowInfo == null || rowInfo.isCustomHeight() == true) {

                continue;
            }

            short rowHeight = 0;
            // A styled row is floored at its style's font height and falls back to the sheet
            // default when both values are 0; an unstyled row takes the largest of the default,
            // the measured and the merged heights.
            if (rowInfo.getStyleIndex() >= 0) {

                rowHeight = (short) Math.max(this.computeRowHeight(rowInfo, r), this.getFontHeight((short) rowInfo.getStyleIndex()));
                if (rowHeight == 0) {

                    // fall back to the default row height
                    rowHeight = (short) this.sheet.getDefaultRowHeight();
                }
            } else {

                int desiredRowHeight = this.computeRowHeight(rowInfo, r);

                int mergedRow = this.getMergedHeight(rowInfo, r);

                rowHeight = (short) Math.max(this.sheet.getDefaultRowHeight(), Math.max(desiredRowHeight, mergedRow));
            }

            // Only a changed height is written, and only then is enabled set.
            if (rowHeight != rowInfo.getHeight()) {

                rowInfo.setHeight(rowHeight);
                this.enabled = true;
            }
        }
    }

    @Override
    protected final short computeRowHeight(RowInfo rowInfo, int row) {

        int desiredRowHeight = 0;

        // Each non-blank cell yields one height and the row keeps the largest; assigning c inside
        // the loop skips the rest of a merged or spanning range.
        for (int c = rowInfo.getFirstCol(), colEnd = rowInfo.getLastCol(); c <= colEnd; ++c) {

            CVCell cell = this.sheet.getCell(row, c);

            if (cell == null || cell.isBlank() == true) {

                continue;
            }

            short xfIdx = this.sheet.getCellStyleIndex(row, c);
            CellFormat curFormat = this.sheet.getCellFormatByIndex(xfIdx);

            int curCellHeight = 0;
            if (curFormat.isMerged() == true) {

                if (rowInfo == null) {

                    // use the default row height
                    curCellHeight = this.sheet.getDefaultRowHeight();
                } else {

                    CellRange mergedRange = null;
                    // A failing merged-range lookup is swallowed and leaves mergedRange null, so
                    // the cell gets the sheet default height and c is not advanced.
                    try {

                        mergedRange = this.sheet.mergedCells.getAt(row, c);
                    } catch (Exception exception) {
                        // Do Nothing
                    }

                    // Only a one-row merge is sized from its font; taller merges contribute the
                    // sheet default height.
                    if (mergedRange != null && mergedRange.getRowCount() == 1) {

                        curCellHeight = this.getFontHeight(xfIdx);
                    } else {

                        // use the default row height
                        curCellHeight = this.sheet.getDefaultRowHeight();
                    }

                    if (mergedRange != null) {

                        // skip to the last column of the merged range
                        c = mergedRange.lastCol;
                    }
                }
            } else {

                int start = c;
                int curCellWidth;
                int colIndex = c;
                // When the masked attribute bits match the tested value, the text is measured
                // across all columns from start to the span end the sheet reports, and c jumps to
                // that end.
                if ((curFormat.attributes & 0x3f800000) == 0x10000000) {

                    // the text spans several columns
                    c = this.sheet.getSpanEndColumn(row, c);
                    curCellWidth = this.sheet.getColumnModel().getTotalWidth(start, c);
                } else {

                    curCellWidth = this.sheet.getColumnModel().getColumnWidth(c);
                }

                // A zero-width column is measured at the model's width for 1.0 instead, so the
                // text measurement never gets zero width.
                if (curCellWidth == 0) {

                    curCellWidth = this.sheet.getColumnModel().getWidth(1.0f);
                }

                // width available for the text
                curCellWidth = this.getAvailableWidth(curFormat, curCellWidth);

                // measure the cell height
                CVCell realCell = this.sheet.getCell(row, colIndex);
                boolean wrap = AutoFitUtils.isWrapText(realCell, curFormat);
                ShortPair[] richTextRuns = this.sheet.getTextRuns(row, colIndex);
                // Chooses wrapped rich, wrapped plain, unwrapped rich or font-height measurement,
                // then adds cellPadding; an unwrapped plain cell with a font height of 240 and a
                // padding of 20 gives 260.
                curCellHeight = (int) ((wrap
                        ? richTextRuns != null
                                ? this.measureWrappedRichHeight(realCell, curFormat, curCellWidth, richTextRuns)
                                : this.measureWrappedHeight(realCell, curFormat, curCellWidth)
                        : richTextRuns != null
                                ? this.measureRichHeight(curFormat, richTextRuns)
                                // a case where no word wrapping is applied
                                : (int) this.getFontHeight(xfIdx))
                        + this.cellPadding);
            }

            desiredRowHeight = Math.max(desiredRowHeight, curCellHeight);
        }

        // height is a short value for row height
        return (short) desiredRowHeight;
    }

}
