package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * The workbook element: the part's root. The sheet list starts here, so a part without a sheets
 * element still has one.
 */
class CVWorkbookImporter$Workbook extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$Workbook(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		workbookImporter.sheets = new java.util.ArrayList();
	}
}
