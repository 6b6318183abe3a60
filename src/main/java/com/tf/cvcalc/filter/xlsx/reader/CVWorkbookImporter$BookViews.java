package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The bookViews element: it only holds the workbookView elements.
 */
class CVWorkbookImporter$BookViews extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$BookViews(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}
}
