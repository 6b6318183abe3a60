/*
 * Reads a rectangular block of a sheet as a flat list in column order, so the index runs down each
 * column before moving right. The raw flag inherited from AbstractRangeAccessor chooses
 * getRawValue over getValue.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

final class SheetColumnMajorAccessor extends AbstractRangeAccessor implements RangeStrategy {

    final RangeValues owner;

    /** 영역된 시작 라인 위치 */
    int startRow;
    /** 영역된 라인 수 */
    int rowCount;
    /** 영역된 시작 열 위치 */
    int startColumn;
    /** 영역된 열 수 */
    int columnCount;
    /** 생성자에서 만들어지는 요소의 갯수 */
    int count;

    SheetColumnMajorAccessor(RangeValues owner, SpreadsheetSheet sheet, int startRow, int rowCount,
        int startColumn, int columnCount) {
        super(owner, sheet);
        this.owner = owner;
        this.startRow = startRow;
        this.rowCount = rowCount;
        this.startColumn = startColumn;
        this.columnCount = columnCount;
        // count is fixed at construction, and valid indexes run from 0 to count - 1.
        count = rowCount * columnCount;
    }

    @Override
    public final int count() {
        return count;
    }

    @Override
    public final Object valueAt(int index) {
        // Row is index % rowCount and column is index / rowCount: with rowCount 3, index 4 is one
        // row down and one column right of the start.
        return (raw)
            ? (Object) sheet.getRawValue(startRow + index % rowCount, startColumn + index
                                                                                      / rowCount)
            : sheet.getValue(startRow + index % rowCount, startColumn + index / rowCount);
    }
}
