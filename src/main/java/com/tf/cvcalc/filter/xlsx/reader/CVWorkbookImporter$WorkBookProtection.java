package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The workbookProtection element: the lock on the sheets' order and the windows; the viewer
 * changes neither, so nothing of it is kept.
 */
class CVWorkbookImporter$WorkBookProtection extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$WorkBookProtection(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}
}
