/*
 * Exports formulas in BIFF7 form and builds this sheet's or book's own EXTERNSHEET list as a side
 * effect. Each 3-D reference token is written as a negative index into externSheets, then eight
 * zero bytes, then the first and last sheet. The list grows in the order that references are first
 * met. It must be read only after every formula it covers has been exported.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.Workbook2;

import java.util.ArrayList;

/**
 * The parsed formulas of a BIFF7 (Excel 5/95) file: there the 3-D references name their
 * EXTERNSHEET entry by a negative one-based index into the sheet's (or, for names, the book's)
 * own EXTERNSHEET list, which this collects as the formulas are exported.
 */
public class Biff7FormulaUnparser extends FormulaExporter {

    /** the EXTERNSHEET entries the exported formulas use, in the order of their index */
    public final ArrayList externSheets = new ArrayList();
    /**
     * The names of the add-in functions, of the macro sheets' names and of the linked books' names
     * the exported formulas call (EXTERNNAME entries); the book's formulas name none of these
     * through their tokens, so exporting adds none.
     */
    public final ArrayList addInFunctionNames = new ArrayList();
    public final ArrayList internalNames = new ArrayList();
    public final ArrayList externalNames = new ArrayList();

    public Biff7FormulaUnparser(Workbook2 book) {
        // The exporter is always in BIFF7 mode, whatever the book's own format.
        super(true, book);
    }

    /**
     * ixals (the negative one-based EXTERNSHEET index), 8 reserved bytes, the first and last
     * sheet.
     */
    @Override
    protected void writeExternSheet(int xti) {
        ExternalRef ref = book.externalRefs.get(xti);
        // The first use of a reference appends it, and later uses find the same entry, so each
        // reference is listed once and keeps its index.
        int index = externSheets.indexOf(ref);
        if (index < 0) {
            externSheets.add(ref);
            index = externSheets.size() - 1;
        }
        // The index is one-based and negated: references A, B, A are written as -1, -2, -1.
        writeShort(-(index + 1));
        for (int i = 0; i < 8; i++) {
            out.write(0);
        }
        writeShort(ref.firstSheet);
        writeShort(ref.lastSheet);
    }
}
