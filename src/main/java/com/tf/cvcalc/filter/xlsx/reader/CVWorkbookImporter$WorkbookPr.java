package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.format.LocaleSettings;

import org.xml.sax.Attributes;

/**
 * The workbookPr element: the book's date system and code name.
 */
class CVWorkbookImporter$WorkbookPr extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$WorkbookPr(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		String date1904 = attributes.getValue("date1904");
		if (date1904 != null && XlsxReadUtil.isTrue(date1904)) {
			workbookImporter.book.getLocaleSettings().setDateSystem(LocaleSettings.DATE_1904);
		}
		String codeName = attributes.getValue("codeName");
		if (codeName != null) {
			workbookImporter.setCodeName(codeName);
		}
	}
}
