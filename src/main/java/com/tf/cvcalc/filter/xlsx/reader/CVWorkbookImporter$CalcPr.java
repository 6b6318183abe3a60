package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The calcPr element: how the application computes the book; the book's own engine computes
 * formulas when the cells they read change, so nothing of it is kept.
 */
class CVWorkbookImporter$CalcPr extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$CalcPr(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}
}
