package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.spreadsheet.doc.Workbook2;

import org.xml.sax.Attributes;

/**
 * The drawing element: the sheet's drawing part (r:id), read by its importer, which puts the
 * charts it anchors on the sheet.
 */
public class CVSheetImporter$Drawing extends TagAction {
	final CVSheetImporter sheetImporter;

	protected CVSheetImporter$Drawing(CVSheetImporter sheetImporter) {
		this.sheetImporter = sheetImporter;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		String id = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		if (id == null || sheetImporter.sheet == null) {
			return;
		}
		try {
			PartImporter importer = sheetImporter.getPartImporter((Workbook2) sheetImporter.sheet.getBook(), id,
					sheetImporter.sheet);
			if (importer != null) {
				importer.doImport();
			}
		} catch (PartNotFoundException e) {
			// a drawing whose part is missing is left out
		}
	}
}
