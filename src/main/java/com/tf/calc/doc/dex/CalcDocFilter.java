/*
 * Declares the factories the editor uses to read and write books. Writers are SpreadsheetFilters,
 * and readers are BookFilters bound to a Workbook2 and a DocumentSession. getScope tells how much
 * of a CalcDocument an export covers. FileFilterManager implements it by forwarding to a facade
 * loaded by name.
 */
package com.tf.calc.doc.dex;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.thinkfree.io.DocumentSession;

/**
 * Creates the editor's readers and writers; implemented by the facade FileFilterManager loads by
 * name (com.tf.calc.filter.facade.CalcFilter).
 */
public interface CalcDocFilter {

	/** The part of the book an export of it writes (FileFilterContext.index). */
	public int getScope(CalcDocument bookToExport);

	public SpreadsheetFilter createCalcXlsxWriter(DocumentSession session);

	public SpreadsheetFilter createXlsWriter(boolean xlsx97, DocumentSession session);

	public BookFilter createXlsLoader(Workbook2 workbook, DocumentSession session);

	public BookFilter createXlsxLoader(Workbook2 workbook, DocumentSession session);

	public BookFilter createTxtLoader(Workbook2 workbook, DocumentSession session, boolean isSeparatorComma);
}
