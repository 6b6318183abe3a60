/*
 * Supplies the generic sheet-building parser with calc sheets: each sheet requested by index
 * becomes a CalcSheet bound to the builder's book.
 */
package com.tf.calc.filter.xml;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.CVBookBuilder;

/**
 * CVBookBuilder implementation for calc sheets.
 */
public class BookBuilder extends CVBookBuilder {

    BookBuilder(Workbook2 workbook, boolean hasArrayAndXf) {
        super(workbook, hasArrayAndXf);
    }

    @Override
    public SheetModel newCVSheet(int index) {
        return new CalcSheet(m_book, index);
    }
}
