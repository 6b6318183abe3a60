/*
 * Reads count cells across one fixed row of a sheet, index i being column startColumn + i.
 * RangeValues builds it when a single row is read with byRow true.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

final class SheetRowRangeAccessor extends AbstractRangeAccessor implements RangeStrategy {

     final RangeValues owner;
     /** 라인 위치 */
     int row;
     /** 시작 열 위치 */
     int startColumn;
     /** 열 수 */
     int count;

     SheetRowRangeAccessor(RangeValues owner, SpreadsheetSheet sheet, int row, int startColumn,
         int count) {
          super(owner, sheet);
          this.owner = owner;
          this.row = row;
          this.startColumn = startColumn;
          this.count = count;
     }

     @Override
     public final int count() {
          return count;
     }

     @Override
     public final Object valueAt(int index) {
          // With startColumn 3, index 2 reads column 5 of the row; raw from the base class picks
          // raw cell values.
          return raw ? (Object) sheet.getRawValue(row, startColumn + index) : sheet.getValue(row,
              startColumn + index);
     }
}
