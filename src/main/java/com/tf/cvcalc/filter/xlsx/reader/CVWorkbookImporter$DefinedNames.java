package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The definedNames element: it only holds the definedName elements.
 */
class CVWorkbookImporter$DefinedNames extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$DefinedNames(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}
}
