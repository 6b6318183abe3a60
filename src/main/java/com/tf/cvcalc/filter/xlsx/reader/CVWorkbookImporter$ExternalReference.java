package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;

import org.xml.sax.Attributes;

/**
 * An externalReference element: the part of a linked book, read after the sheets.
 */
class CVWorkbookImporter$ExternalReference extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$ExternalReference(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		String id = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		if (id == null) {
			return;
		}
		try {
			PartImporter importer = workbookImporter.getPartImporter(workbookImporter.book, id, null);
			if (importer instanceof ExternalReferenceImporter) {
				workbookImporter.extRefImporter.add(importer);
			}
		} catch (PartNotFoundException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
	}
}
