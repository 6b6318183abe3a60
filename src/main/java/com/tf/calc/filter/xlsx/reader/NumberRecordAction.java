/*
 * Handles a numeric value inside a pivot cache record. It moves the field cursor forward, parses v
 * with NumberParser.parseDouble and adds a NumberItem to the current field's tempMap list, but
 * only when v is present and the field accepts records.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.NumberItem;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.common.util.NumberParser;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

class NumberRecordAction extends TagAction {
	final PivotCacheRecordsImporter importer;

	NumberRecordAction(PivotCacheRecordsImporter _importer) {
		importer = _importer;
	}
	
	public void start(String qName, Attributes atts) {
		// Incremented before the checks, so a skipped value still uses up its field slot in the
		// record.
		importer.fieldIndex++;
		String v = atts.getValue("v");
		final PivotField2 pivotField = importer.pivotCache.getField(importer.fieldIndex);
		if (v != null && PivotFieldUtil.acceptsRecords(pivotField)) {
			List items = (List) importer.tempMap.get(importer.fieldIndex);
			if (items == null) {
				items = new ArrayList();
				importer.tempMap.put(importer.fieldIndex, items);
			} 
			
			items.add(new NumberItem(NumberParser.parseDouble(v)));
		}
	}

	public void end(String qName)
	{}
}
