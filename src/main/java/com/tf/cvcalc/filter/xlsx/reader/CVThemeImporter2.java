/*
 * Adapts CVThemeImporter to the ThemeImporter interface for reading a theme by itself. Its
 * constructor takes the stream first and passes null as the parent importer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.dex.ThemeImporter;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

/**
 * The theme reader (CVThemeImporter) for a theme part read on its own, outside a workbook's
 * parts: it has no parent importer and reads the part named by partName from the stream.
 */
public class CVThemeImporter2 extends CVThemeImporter implements ThemeImporter {

	public CVThemeImporter2(PartStream stream, String partName, Workbook2 book, DocumentSession session)
			throws PartNotFoundException {
		super(book, null, stream, partName, session);
	}
}
