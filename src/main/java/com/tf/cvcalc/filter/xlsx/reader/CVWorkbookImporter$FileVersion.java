package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The fileVersion element: the application that wrote the book; the book keeps nothing of it.
 */
class CVWorkbookImporter$FileVersion extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$FileVersion(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}
}
