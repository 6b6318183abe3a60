/*
 * Marks each r record element. start moves to the next record, and end resets the field cursor to
 * -1 so that the first value of the next record is field 0 again.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class RecordAction extends TagAction {
	final PivotCacheRecordsImporter importer;

	RecordAction(PivotCacheRecordsImporter importer) {
		this.importer = importer;
	}

	public void start(String qName, Attributes atts) {
		 importer.itemIndex++;
	}
	 public void end(String qName) {
		 importer.fieldIndex = -1;
	}

}
