/*
 * Declares what a spreadsheet filter implementation supplies: book loaders that fill a Workbook2
 * within a DocumentSession, in three variants with a skip-first flag for the text one, text-import
 * options built from a type code with a matching data setter, and checks that classify input by
 * signature.
 */
package com.tf.cvcalc.doc.dex;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.BookFilter;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

public interface FilterFactory {
	public BookFilter createCVXlsLoader(Workbook2 workbook2, DocumentSession session);

	public BookFilter createCVXlsxLoader(Workbook2 workbook2, DocumentSession session);

	public BookFilter createCVTxtLoader(Workbook2 workbook2, DocumentSession session,
			boolean isSkipFirst);

	public Object createTextFileDataSetter(Workbook2 book, TextImportOptions info, XFile file);

	public TextImportOptions createTextImportDelimitInfo(int txtType);

	/**
	 * Returns an int filter type worked out from the signature and the binary; which values it
	 * returns is left to the implementation.
	 */
	public int getFilterTypeByRoBinary(String signature, RoBinary roBinary, DocumentSession session2);
	
	public boolean isTemplateFile(String signature);

}
