package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The sheetViews element: it only holds the sheetView elements.
 */
public class CVSheetImporter$SheetViews extends TagAction {
	final CVSheetImporter sheetImporter;

	protected CVSheetImporter$SheetViews(CVSheetImporter sheetImporter) {
		this.sheetImporter = sheetImporter;
	}
}
