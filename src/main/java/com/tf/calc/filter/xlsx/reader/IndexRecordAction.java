/*
 * Handles an x element, whose v attribute is already a shared item index. For a field that accepts
 * records, it writes that index straight into the record table at the current field and record,
 * bypassing tempMap.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class IndexRecordAction extends TagAction {
	final PivotCacheRecordsImporter importer;

	IndexRecordAction(PivotCacheRecordsImporter _importer) {
		importer = _importer;
	}

	public void start(String qName, Attributes atts) {

		importer.fieldIndex++;

		String strIndex = atts.getValue("v");

		if (strIndex != null && PivotFieldUtil.acceptsRecords(importer.pivotCache.getField(importer.fieldIndex))) {

			int index = Integer.parseInt(strIndex);

		
			// For example, the third value of the second record with v="4" sets field 2, record 1
			// to index 4. Integer.parseInt throws on text that is not a number.
			importer.pivotCache.recordTable.setItemIndex(importer.fieldIndex, importer.itemIndex, index);
		}
	}

	 public void end(String qName) {
	}
}
