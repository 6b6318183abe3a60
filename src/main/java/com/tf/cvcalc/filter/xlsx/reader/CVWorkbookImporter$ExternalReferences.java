package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.Workbook2;

import org.xml.sax.Attributes;

/**
 * External References Action
 */
class CVWorkbookImporter$ExternalReferences extends TagAction {
	
	final CVWorkbookImporter workbookImporter;
	
	/**
	 * Keeps the workbook importer; start takes no action for the externalReferences element.
	 */
	CVWorkbookImporter$ExternalReferences(CVWorkbookImporter wbImporter) {
		
		this.workbookImporter = wbImporter;
	}
	
	/** {@inheritDoc} */
	@Override
	public void start(String uri, Attributes attributes) {
		
	}
	
	public void end(String uri, Attributes attributes) {
		Workbook2 book = workbookImporter.book;
	}
}
