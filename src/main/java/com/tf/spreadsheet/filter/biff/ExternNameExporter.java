/*
 * Uses FormulaExporter unchanged; it only adds supbookIndex, which the caller sets before
 * exporting the names of each SUPBOOK.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.Workbook2;

/**
 * The parsed formulas of EXTERNNAME records: the formula of a linked book's name is exported
 * as a cell formula is; supbookIndex is the SUPBOOK the names being written belong to, whose
 * sheets the formula's 3-D references name.
 */
public class ExternNameExporter extends FormulaExporter {

    public short supbookIndex;

    public ExternNameExporter(boolean biff7, Workbook2 book) {
        super(biff7, book);
    }
}
