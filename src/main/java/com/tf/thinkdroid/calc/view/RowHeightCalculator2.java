/*
 * Fits rows of the current sheet to their contents and writes the results back, creating row
 * records that are missing and clearing the custom-height flag of each row it updates.
 * setRowHeights clamps a requested row range to the sheet's used rows. For each row it then takes
 * the larger of computeRowHeight's per-cell measurement and either the row style's font height or
 * the default and merged heights. computeRowHeight walks the row's cells, skipping blanks and
 * jumping over merged or spanning ranges, and keeps the tallest measured cell. applyMergedHeight
 * reacts to a merged range by re-applying getRowHeight to every existing row.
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
 * Calculates row heights and applies them to the rows, creating missing rows
 * and clearing the custom height flag of the rows it updates.
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class RowHeightCalculator2 extends RowHeightCalculator {

    /**
     * Instantiates a new row height calculator.
     * 
     * @param workbook
     *            the workbook
     */
    public RowHeightCalculator2(Workbook2 workbook) {

        // The sheet, document, maxRowHeight, cellPadding and enabled fields used below are not
        // declared in this class and come from the base class.
        super(workbook);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void applyMergedHeight(CellRange mergedCell) {

        // getFirstRow gives -1 when the sheet has no rows; the -1 check comes after the
        // default-height update, so an entire-column merge still resets the default on an empty
        // sheet.
        int firstRow = this.sheet.getFirstRow();
        int lastRow = this.sheet.getLastRowIndex();

        // update the sheet's default row height
        if (mergedCell.isEntireColumn(this.document) == true) {

            // Clearing customDefaultRowHeight makes setRowHeights give rows it creates later the
            // maxRowHeight value.
            this.sheet.customDefaultRowHeight = false;
            this.sheet.setDefaultRowHeight(this.maxRowHeight);
        }

        if (firstRow == -1) {

            return;
        }

        // Only rows that already have a RowInfo are updated; gaps are skipped rather than created,
        // and each updated row loses its custom-height flag.
        for (int row = firstRow; row <= lastRow; ++row) {

            RowInfo rowInfo = this.sheet.getRowInfo(row);
            if (rowInfo == null) {

                continue;
            }

            int newRowHeight = this.getRowHeight(row);
            rowInfo.setHeight((short) newRowHeight);

            if (rowInfo.isCustomHeight() == true) {

                rowInfo.setCustomHeight(false);
            }
        }
        // enabled is set even when no height actually changed, but not when the sheet had no rows
        // and the method returned early.
        this.enabled = true;
    }

    @Override
    protected final void setRowHeights(int startRow, int endRow) {

        // Clamps to the used rows: asking for 0..100 on a sheet whose rows run 5..20 visits only
        // 5..20.
        startRow = Math.max(startRow, this.sheet.getFirstRow());
        endRow = Math.min(endRow, this.sheet.getLastRowIndex());

        for (int r = startRow; r <= endRow; ++r) {

            RowInfo rowInfo = this.sheet.getRowInfo(r);
            if (rowInfo == null) {

                // A missing row is created rather than measured; it takes maxRowHeight unless the
                // sheet default is custom, and it counts as a change either way.
                rowInfo = this.sheet.getOrCreateRow(r);

                // new RowInfo created.
                if (!this.sheet.customDefaultRowHeight) {

                    rowInfo.setHeight(this.maxRowHeight);
                }
                this.enabled = true;
                continue;
            }

            // A row with a style index of 0 or more uses its style's font height as a floor; if
            // the measurement and the font height are both 0, the row falls back to the sheet
            // default.
            short rowHeight = 0;
            if (rowInfo.getStyleIndex() >= 0) {

                rowHeight = (short) Math.max(this.computeRowHeight(rowInfo, r), this.getFontHeight((short) rowInfo.getStyleIndex()));
                if (rowHeight == 0) {

                    // fall back to the default row height
                    rowHeight = (short) this.sheet.getDefaultRowHeight();
                }
            } else {

                // Unstyled rows take the largest of the sheet default, the measured cell height
                // and the merged height; with a default of 255, a measured 300 and a merged 0, the
                // row gets 300.
                int desiredRowHeight = this.computeRowHeight(rowInfo, r);

                int mergedRow = this.getMergedHeight(rowInfo, r);

                rowHeight = (short) Math.max(this.sheet.getDefaultRowHeight(), Math.max(desiredRowHeight, mergedRow));
            }

            // The height is written, and enabled set, only when it differs, so refitting an
            // already fitted row leaves enabled untouched; the custom flag is still cleared below.
            if (rowHeight != rowInfo.getHeight()) {

                rowInfo.setHeight(rowHeight);
                this.enabled = true;
            }

            if (rowInfo.isCustomHeight() == true) {

                rowInfo.setCustomHeight(false);
            }
        }
    }

    @Override
    protected final short computeRowHeight(RowInfo rowInfo, int rowHeight) {

        int desiredRowHeight = 0;

        // rowHeight here is the row index passed to the sheet lookups. Each non-blank cell
        // contributes one height and the row keeps the maximum; c may be moved forward inside the
        // loop, so ++c resumes after a merged or spanning range.
        for (int c = rowInfo.getFirstCol(), colEnd = rowInfo.getLastCol(); c <= colEnd; ++c) {

            CVCell cell = this.sheet.getCell(rowHeight, c);

            if (cell == null || cell.isBlank() == true) {

                continue;
            }

            short xfIdx = this.sheet.getCellStyleIndex(rowHeight, c);
            CellFormat curFormat = this.sheet.getCellFormatByIndex(xfIdx);
            // -1 marks a cell still to be measured; merged cells are given a height directly in
            // the branch below.
            int curCellHeight = -1;

            CellRange curMergedCell = null;
            if (curFormat.isMerged() == true) {

                if (rowInfo == null) {

                    // use the default row height
                    curCellHeight = this.sheet.getDefaultRowHeight();
                } else {

                    curMergedCell = this.sheet.mergedCells.getAt(rowHeight, c);
                    // A merged range one row tall contributes only its font height; a taller
                    // range, or a cell for which no range is found, contributes the sheet default.
                    if (curMergedCell != null && curMergedCell.getRowCount() == 1) {

                        curCellHeight = this.getFontHeight(xfIdx);
                    } else {

                        // use the default row height
                        curCellHeight = this.sheet.getDefaultRowHeight();
                    }

                    if (curMergedCell != null) {

                        // skip to the last column of the merged range
                        c = curMergedCell.lastCol;
                    }
                }
            }

            if (curCellHeight == -1) {

                // start keeps the first column of a spanning run, so the total width covers start
                // through the span end.
                int start = c;
                int colIndex = c;
                int curCellWidth = 0;

                // if that cell is part of a merged cell
                if (curFormat.isMerged() == true) {

                    rowHeight = curMergedCell.firstRow;
                    colIndex = curMergedCell.firstCol;

                    curFormat = this.sheet.getCellFormat(rowHeight, curMergedCell.firstCol);
                    curCellWidth = this.sheet.getColumnModel().getColumnWidth(colIndex);
                    c = curMergedCell.lastCol;
                } else if ((curFormat.attributes & 0x3f800000) == 0x10000000) {

                    // the text spans several columns
                    c = this.sheet.getSpanEndColumn(rowHeight, c);
                    curCellWidth = this.sheet.getColumnModel().getTotalWidth(start, c);
                } else {

                    curCellWidth = this.sheet.getColumnModel().getColumnWidth(c);
                }

                // A zero-width column is measured at the width the column model gives for 1.0
                // instead, so the text measurement never works against zero width.
                if (curCellWidth == 0) {

                    curCellWidth = this.sheet.getColumnModel().getWidth(1.0f);
                }

                // width available for the text
                curCellWidth = this.getAvailableWidth(curFormat, curCellWidth);

                // measure the cell height
                CVCell realCell = this.sheet.getCell(rowHeight, colIndex);
                boolean wrap = AutoFitUtils.isWrapText(realCell, curFormat);
                ShortPair[] richTextRuns = this.sheet.getTextRuns(rowHeight, colIndex);
                // Picks one of four measurements (wrapped rich text, wrapped plain text, unwrapped
                // rich text, or font height) and then adds cellPadding; a wrapped plain cell
                // measured at 400 with a padding of 20 yields 420.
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
