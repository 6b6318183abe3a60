/*
 * Reads count cells down one fixed column of a sheet, index i being row startRow + i. RangeValues
 * builds it for a single column and passes the column in its fixRow argument.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

final class SheetRowMajorAccessor extends AbstractRangeAccessor implements RangeStrategy {

     final RangeValues owner;
     /** 열 위치 */
     int column;
     /** 시작 라인 위치 */
     int startRow;
     /** 라인 수 */
     int count;

     SheetRowMajorAccessor(RangeValues owner, SpreadsheetSheet sheet, int column, int startRow,
         int count) {
          super(owner, sheet);
          this.owner = owner;
          this.column = column;
          this.startRow = startRow;
          this.count = count;
     }

     @Override
     public final int count() {
          return count;
     }

     @Override
     public final Object valueAt(int index) {
          // With startRow 5, index 2 reads row 7 of the column; raw from the base class picks raw
          // cell values.
          return raw ? (Object) sheet.getRawValue(startRow + index, column) : sheet.getValue(
              startRow + index, column);
     }
}
