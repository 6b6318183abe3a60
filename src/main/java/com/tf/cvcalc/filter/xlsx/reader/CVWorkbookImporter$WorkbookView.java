package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * A workbookView element: the sheet shown when the book opens.
 */
class CVWorkbookImporter$WorkbookView extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$WorkbookView(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		String activeTab = attributes.getValue("activeTab");
		if (activeTab != null) {
			workbookImporter.book.setActiveSheet(XlsxReadUtil.parseInt(activeTab));
		}
	}
}
