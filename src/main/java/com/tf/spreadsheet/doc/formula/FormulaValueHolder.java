/*
 * Wraps one SheetViewState that supplies cell values from a sheet range, a typed range, a
 * two-dimensional array, a single object or nothing. Callers set converters through the public
 * fields. Value, size and sheet-array calls pass straight to that state. getRange and getAllRange
 * also copy the number and error converters onto each RangeValues they return, so the converters
 * must be set before those calls for the returned ranges to use them.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.nio.channels.IllegalSelectorException;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class FormulaValueHolder {

    public SheetViewState impl;
    public FormulaValueHolder(SheetViewState impl) {
        this.impl = impl;
    }

    public FormulaValueHolder(SpreadsheetSheet book, CellRange range) {
        this.impl = new SheetRangeImpl(this, book, range);
    }

    public FormulaValueHolder(byte readOnly, CellRange range) {
        this.impl = new SheetTypeRangeImpl(this, readOnly, range);
    }

    public FormulaValueHolder(Object[][] array) {
        this.impl = new SheetArrayRangeImpl(this, array);
    }

    public FormulaValueHolder(Object value) {
        this.impl = new SheetObjectRangeImpl(this, value);
    }

    public FormulaValueHolder() {
        this.impl = new SheetEmptyRangeImpl(this, (byte) 0);
    }

    public NumberConverter converter;
    public ErrorConverter errorHandler;
    public NumberFormat numberFormat;


    public final Object getValue(int x, int y) {
        return impl.getValue(x, y);
    }

    public final int getRowCount() {
        return impl.getRowCount();
    }

    public final int getColumnCount() {
        return impl.getColumnCount();
    }

    public final RangeValues getRange(int index, boolean horizontal) {
        RangeValues range = impl.getRange(index, horizontal);
        range.numberConverter = converter;
        range.errorConverter = errorHandler;
        return range;
    }

    public final RangeValues getAllRange(boolean byRow) {
        RangeValues range = impl.getAllRange(byRow);
        range.numberConverter = converter;
        range.errorConverter = errorHandler;
        return range;
    }

    public final double getNumber(int x, int y) throws FunctionException {
        Object value = getValue(x, y);

        // getNumber needs converter to be set, or IllegalSelectorException is thrown. A
        // SkipException from the converter becomes a FunctionException with code 2.
        if (converter != null) {
            try {
                return converter.convert(value);
            } catch (SkipException e) {
                throw new FunctionException((byte) 2);
            }
        } else {
            throw new IllegalSelectorException();
        }
    }

    public final Object toSheetArray() {
        return impl.toSheetArray();
    }
}
