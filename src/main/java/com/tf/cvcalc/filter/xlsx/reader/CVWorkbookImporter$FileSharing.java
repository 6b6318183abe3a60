package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.DocumentContext;

import org.xml.sax.Attributes;

/**
 * The fileSharing element: a book its author recommends to open read-only opens so.
 */
class CVWorkbookImporter$FileSharing extends TagAction {
	final CVWorkbookImporter workbookImporter;

	CVWorkbookImporter$FileSharing(CVWorkbookImporter wbImporter) {
		this.workbookImporter = wbImporter;
	}

	@Override
	public void start(String uri, Attributes attributes) {
		String readOnly = attributes.getValue("readOnlyRecommended");
		DocumentContext context = DocumentContext.getContext(workbookImporter.book);
		if (readOnly != null && XlsxReadUtil.isTrue(readOnly) && context != null) {
			context.setReadOnly(true);
		}
	}
}
