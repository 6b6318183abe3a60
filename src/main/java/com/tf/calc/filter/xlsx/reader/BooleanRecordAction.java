/*
 * Handles a boolean value inside a pivot cache record. Each element moves the shared field cursor
 * of the PivotCacheRecordsImporter forward. When the element has a v attribute and the current
 * field accepts records, a BooleanItem is added to that field's list in tempMap, and
 * PivotCacheRecordsAction later turns that list into shared items.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.BooleanItem;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

class BooleanRecordAction extends TagAction {
	final PivotCacheRecordsImporter importer;

	BooleanRecordAction(PivotCacheRecordsImporter importer) {
		this.importer = importer;
	}

	public void start(String qName, Attributes atts) {
		// The cursor moves even when the value is skipped, so later values in the record still
		// line up with their fields.
		importer.fieldIndex++;
		String v = atts.getValue("v");
		final PivotField2 pivotField = importer.pivotCache.getField(importer.fieldIndex);
		if (v != null && PivotFieldUtil.acceptsRecords(pivotField)) {		
			List items = (List) importer.tempMap.get(importer.fieldIndex);
			if (items == null) {
				items = new ArrayList();
				importer.tempMap.put(importer.fieldIndex, items);
			} 		
			items.add(new BooleanItem(XlsxReadUtil.isTrue(v)));
		}
	}

	public void end(String qName)
	{}
}
