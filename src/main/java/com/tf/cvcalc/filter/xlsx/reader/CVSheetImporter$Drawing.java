package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The drawing element: the sheet's drawing part, with its pictures, shapes and charts. Those are
 * read by the DrawingML and chart importers, which are not in the build yet, so the sheet gets
 * no shapes from it for now.
 */
public class CVSheetImporter$Drawing extends TagAction {
	final CVSheetImporter sheetImporter;

	protected CVSheetImporter$Drawing(CVSheetImporter sheetImporter) {
		this.sheetImporter = sheetImporter;
	}
}
