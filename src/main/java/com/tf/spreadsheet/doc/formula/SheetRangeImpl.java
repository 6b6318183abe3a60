package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

final class SheetRangeImpl implements SheetViewState {

    final FormulaValueHolder holder;

    private SpreadsheetSheet sheet;
    private int startRow;
    private int startColumn;
    private int rowCount;
    private int columnCount;

    /**
     * Constructor
     */
    private SheetRangeImpl(FormulaValueHolder calc) {
        holder = calc;
    }

    SheetRangeImpl(FormulaValueHolder calc, SpreadsheetSheet sheet, CellRange range) {
        holder = calc;
        this.sheet = sheet;
        startRow = range.firstRow;
        rowCount = range.getRowCount();
        startColumn = range.firstCol;
        columnCount = range.getColumnCount();
    }

    /**
     * Return value in cell
     * 
     * @param x - row offset
     * @param y - column offset
     * @return value of the cell
     */
    @Override
    public final Object getValue(int x, int y) {
        // x is a row offset and y a column offset from the range's top-left cell; no bounds check
        // is made.
        return sheet.getValue(startRow + x, startColumn + y);
    }

    /**
     * Return number of rows in range
     * 
     * @return number of rows in range
     */
    @Override
    public final int getRowCount() {
        return rowCount;
    }

    /**
     * Return number of columns in range
     * 
     * @return number of columns in range
     */
    @Override
    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * Return subrange of cells
     * 
     * @param index - index of row (byRow=true) or column (byRow=false)
     * @param byRow - for row, false - for column
     * @return cells of the row or column
     */
    @Override
    public final RangeValues getRange(int index, boolean byRow) {
        if (byRow) {
            // For a row, the fixed index is a row and the run goes across columnCount cells; for a
            // column, the fixed index is a column and the run goes down rowCount cells.
            return new RangeValues(sheet, startRow + index, startColumn, columnCount, byRow);
        } else {
            return new RangeValues(sheet, startColumn + index, startRow, rowCount, byRow);
        }
    }

    /**
     * Return all cells in range
     * 
     * @param byRow rows(<code>true</code>) or columns(<code>false</code>)
     */
    @Override
    public final RangeValues getAllRange(boolean byRow) {
        return new RangeValues(sheet, startRow, rowCount, startColumn, columnCount, byRow);
    }

    /**
     * Return subrange of cells
     * 
     * @param start - start index
     * @param length - length of subarray
     * @param byRow - type of access, by row or by column
     * @return subrange of cells
     */
    @Override
    public final SheetViewState subRange(int start, int length, boolean byRow) {
        // The sub-range shares the sheet and holder and narrows only the chosen axis; start and
        // length are not checked against this range.
        SheetRangeImpl ranges = new SheetRangeImpl(holder);
        ranges.sheet = sheet;

        if (byRow) {
            ranges.startRow = startRow + start;
            ranges.rowCount = length;
            ranges.startColumn = startColumn;
            ranges.columnCount = columnCount;
        } else {
            ranges.startRow = startRow;
            ranges.rowCount = rowCount;
            ranges.startColumn = startColumn + start;
            ranges.columnCount = length;
        }

        return ranges;
    }

    /**
     * Return object representation of range
     * 
     * @return CellPosition covering the range
     */
    @Override
    public final Object toSheetArray() {
        CellPosition position = new CellPosition();
        position.setSheetName(sheet.getSheetIndex());
        // The end cell is inclusive, so a 3-row, 2-column range at row 5, column 1 gives rows 5 to
        // 7 and columns 1 to 2.
        position.setRange(
            startRow, startColumn, startRow + rowCount - 1, startColumn + columnCount - 1);
        return position;
    }

}
