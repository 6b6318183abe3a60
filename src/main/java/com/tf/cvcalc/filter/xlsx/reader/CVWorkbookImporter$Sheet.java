package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

import org.xml.sax.Attributes;

/**
 * A sheet element: the book gets the sheet under its name, and the importer of the sheet's part
 * is kept to be read after the styles and shared strings. A hidden sheet keeps its state; a very
 * hidden one is not read.
 */
class CVWorkbookImporter$Sheet extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$Sheet(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		String name = attributes.getValue("name");
		String state = attributes.getValue("state");
		int index = workbookImporter.book.getSheetCount();
		SpreadsheetSheet sheet = workbookImporter.book.addSheet(name);
		CVSheetImporter importer = workbookImporter.createWorksheetImporter(workbookImporter.book, attributes);
		if (importer == null) {
			importer = new CVSheetImporter();
		}
		importer.setSheetName(name);
		importer.setSheetIndex(index);
		importer.setSheet(sheet);
		importer.setHidden("hidden".equals(state) || "veryHidden".equals(state));
		importer.setVeryHidden("veryHidden".equals(state));
		sheet.setHidden(importer.isHidden());
		workbookImporter.sheets.add(importer);
	}
}
