package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * The sheets element: the list of the book's sheets, in the order the tabs show them.
 */
class CVWorkbookImporter$Sheets extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$Sheets(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		workbookImporter.sheets = new java.util.ArrayList();
	}
}
