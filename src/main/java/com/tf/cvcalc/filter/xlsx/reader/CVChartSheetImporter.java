/*
 * Gives chart sheet parts their own importer type, while CVSheetImporter does all the reading; the
 * constructor only passes its arguments on. CVPartImporterFactory makes one for each chart sheet
 * part.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.thinkfree.io.DocumentSession;

/**
 * The importer of a chart sheet's part: its view settings, page setup and its drawing, which
 * holds the sheet's chart (read as a worksheet's drawing is).
 */
public class CVChartSheetImporter extends CVSheetImporter {

	public CVChartSheetImporter(XMLPartImporter parent, PartStream stream, String partName, DocumentSession session)
			throws PartNotFoundException {
		super(parent, stream, partName, session);
	}
}
