/*
 * Presents a run of values as a flat, index-addressed list by delegating to one RangeStrategy that
 * the constructor chooses. The source can be an empty or repeated-byte run, a sheet block, one
 * sheet row or column, a single object, or a one- or two-dimensional array. Reads go through
 * strategy.valueAt and strategy.count. getNumber adds numberConverter with the strategy's span,
 * and FormulaValueHolder fills numberConverter and errorConverter after construction.
 * setSizeOverride lets getSize report a size other than the count.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.nio.channels.IllegalSelectorException;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class RangeValues implements RangeSource {

     /**
      * -1 means no override; any value of 0 or more, zero included, replaces the count in getSize.
      */
     private int sizeOverride = -1;
     RangeStrategy strategy;
     NumberConverter numberConverter;
     ErrorConverter errorConverter;
     public NumberFormat converter;

     public RangeValues() {
          strategy = new EmptyRangeAccessor(this, (byte) 0);
     }

     public RangeValues(byte value, int size) {
          strategy = new ByteRangeAccessor(this, value, size, (byte) 0);
     }

     /** 엑셀 시트로 부터. */
     public RangeValues(SpreadsheetSheet sheet, int startRow, int rowCount, int startColumn,
         int columnCount, boolean byRow) {
          // byRow true walks the block row by row through SheetColumnRangeAccessor, and false
          // walks it column by column through SheetColumnMajorAccessor; both cover rowCount ×
          // columnCount cells.
          if (byRow) {
               strategy = new SheetColumnRangeAccessor(this, sheet, startRow, rowCount, startColumn,
                   columnCount);
          } else {
               strategy = new SheetColumnMajorAccessor(this, sheet, startRow, rowCount, startColumn,
                   columnCount);
          }
     }

     /** 엑셀 시트로 부터. */
     public RangeValues(SpreadsheetSheet sheet, int fixRow, int startColumn, int count,
         boolean byRow) {
          // The arguments are read differently by direction. With byRow true, fixRow is the row
          // and the run goes right from startColumn. With byRow false, SheetRowMajorAccessor takes
          // fixRow as the column and startColumn as the first row, which is how SheetRangeImpl
          // passes a column.
          if (byRow) {
               strategy = new SheetRowRangeAccessor(this, sheet, fixRow, startColumn, count);
          } else {
               strategy = new SheetRowMajorAccessor(this, sheet, fixRow, startColumn, count);
          }
     }

     /** 단일 객체로 부터. */
     public RangeValues(Object singeton) {
          strategy = new ObjectRangeAccessor(this, singeton);
     }

     /** 1차 배열로 부터. */
     public RangeValues(Object[] array) {
          strategy = new ObjectArrayRangeAccessor(this, array);
     }

     /** 2차 배열로부터. */
     public RangeValues(Object[][] array, int startRow, int rowCount, int startColumn,
         int columnCount, boolean byRow) {
          if (byRow) {
               strategy = new ArrayRangeAccessor(this, array, startRow, rowCount, startColumn,
                   columnCount);
          } else {
               strategy = new ArrayOffsetRangeAccessor(this, array, startRow, rowCount, startColumn,
                   columnCount);
          }
     }

     /** 2차 배열로부터. */
     public RangeValues(Object[][] array, int startRow, int rowCount, int startColumn,
         int columnCount, int rowIndex, boolean byRow) {
          // With byRow true only array[rowIndex] from startColumn is used, and startRow and
          // rowCount are ignored.
          if (byRow) {
               strategy = new ArrayRowAccessor(this, array[rowIndex], startColumn, columnCount);
          } else {
               strategy = new ArrayCellRangeAccessor(this, array, startRow, rowCount, startColumn,
                   columnCount, rowIndex);
          }
     }

     /** 전체 2차 배열 access */
     public RangeValues(Object[][] array, boolean byRow) {
          // The byRow argument selects row or column order; array must have at least
          // one row.
          this(array, 0, array.length, 0, array[0].length, byRow);
     }

     /** 객체의 갯수. */
     @Override
     public final int getCount() {
          return strategy.count();
     }

     /** 유효사이즈 */
     @Override
     public final int getSize() {
          return sizeOverride >= 0 ? sizeOverride : getCount();
     }

     /** 유효사이즈 override */
     @Override
     public final void setSizeOverride(int sizeOverride) {
          this.sizeOverride = sizeOverride;
     }

     /** 객체의 리턴. */
     @Override
     public final Object getItem(int index) {
          return strategy.valueAt(index);
     }

     @Override
     public final void setNumberConverter(NumberConverter converter) {
          this.numberConverter = converter;
     }

     @Override
     public final void setIgnoreErrors(boolean state) {
          // Only a strategy that is an IgnoreErrorsRangeAccessor takes the setting; for other
          // strategies the call does nothing.
          if (strategy instanceof IgnoreErrorsRangeAccessor) {
               ((IgnoreErrorsRangeAccessor) strategy).setIgnoreErrors(state);
          }
     }

     /** 숫자 변환. */
     @Override
     public final double getNumber(int index) {
          Object value = strategy.valueAt(index);

          // Without a number converter IllegalSelectorException is thrown; the strategy's span
          // goes to the converter along with the value.
          if (numberConverter != null) {
               return numberConverter.convert(value, strategy.getSpan());
          } else {
               throw new IllegalSelectorException();
          }
     }

     /**
      * @see com.tf.spreadsheet.doc.formula.RangeSource#iterator()
      */
     @Override
     public final ValueIterator iterator() {
          // Each call returns a new iterator over this object.
          return new RangeValuesIterator(this);
     }

}
