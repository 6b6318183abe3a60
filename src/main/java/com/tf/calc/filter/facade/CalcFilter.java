/*
 * Acts as one shared entry point that builds spreadsheet writers and loaders on request, each
 * bound to the session passed in. The loader methods set the workbook's xlsx flag to match the
 * chosen loader before constructing it, the text loader picks a comma or tab separator, and scope
 * queries go to FilterUtility.
 */
package com.tf.calc.filter.facade;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.dex.CalcDocFilter;
import com.tf.calc.filter.FilterUtility;
import com.tf.calc.filter.txt.TxtLoader;
import com.tf.calc.filter.xls.XlsLoader;
import com.tf.calc.filter.xls.XlsWriter;
import com.tf.calc.filter.xlsx.CalcXlsxWriter;
import com.tf.calc.filter.xlsx.XlsxLoader;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.thinkfree.io.DocumentSession;

public class CalcFilter implements CalcDocFilter {
    private static CalcFilter instance;

    private CalcFilter() {

    }

    public static CalcFilter getInstance() {
        // Locked on the class so concurrent first calls create only one instance.
        synchronized (CalcFilter.class) {
            if (instance == null) {
                instance = new CalcFilter();
            }
        }

        return instance;
    }

    @Override
    public int getScope(CalcDocument bookToExport) {
        return FilterUtility.getScope(bookToExport);
    }


	@Override
	public SpreadsheetFilter createCalcXlsxWriter(DocumentSession session) {
		return new CalcXlsxWriter(session);
	}

	@Override
	public SpreadsheetFilter createXlsWriter(boolean xlsx97, DocumentSession session) {
		return new XlsWriter(xlsx97, session);
	}
	
	@Override
	public BookFilter createXlsLoader(Workbook2 workbook, DocumentSession session) {
		// Reset explicitly rather than left at its current value, so this method and
		// createXlsxLoader always leave the flag matching the loader they return.
		workbook.xlsx = false;
        return new XlsLoader(workbook, session);
	}
	
	@Override
	public BookFilter createXlsxLoader(Workbook2 workbook, DocumentSession session) {
		workbook.xlsx = true;
        return new XlsxLoader(workbook, session);
	}
	
	@Override
	public BookFilter createTxtLoader(Workbook2 workbook, DocumentSession session, boolean isSeparatorComma) {
		// true selects CVSVMark.COMMA_SEPARATOR and false a tab character; no other separator is
		// offered here.
		return isSeparatorComma?  new TxtLoader(workbook, CVSVMark.COMMA_SEPARATOR, session) : new TxtLoader(workbook, "\t", session);
	}
	
	
}
