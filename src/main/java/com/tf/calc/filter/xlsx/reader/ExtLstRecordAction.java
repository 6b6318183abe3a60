/*
 * Matches the extLst element of a pivot cache records part and ignores it, leaving the field
 * cursor and tempMap untouched.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class ExtLstRecordAction extends TagAction {
	final PivotCacheRecordsImporter importer;
	ExtLstRecordAction(PivotCacheRecordsImporter importer) {
		this.importer = importer;
	}
	public void start(String qName, Attributes atts) {
	}
	 public void end(String qName) {
	}
}
