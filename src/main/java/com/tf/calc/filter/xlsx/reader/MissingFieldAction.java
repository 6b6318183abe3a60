/*
 * Handles a d element by only moving the field cursor forward, so this field gets no value for the
 * record and later values keep their field positions.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class MissingFieldAction extends TagAction {
	final PivotCacheRecordsImporter importer;
	MissingFieldAction(PivotCacheRecordsImporter importer) {
		this.importer = importer;
	}

	public void start(String qName, Attributes atts) {
		importer.fieldIndex++;
	}

	public void end(String qName) {
	}
}
