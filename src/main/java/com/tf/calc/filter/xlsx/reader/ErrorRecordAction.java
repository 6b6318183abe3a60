/*
 * Handles an error value inside a pivot cache record. It moves the field cursor forward, maps the
 * error text in v to a numeric code, and adds an ErrorItem to the current field's tempMap list,
 * but only when the field accepts records.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.calc.doc.pivot.ErrorItem;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.spreadsheet.doc.formula.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

class ErrorRecordAction extends TagAction {
	final PivotCacheRecordsImporter importer;

	ErrorRecordAction(PivotCacheRecordsImporter _importer) {
		importer = _importer;
	}
	
	public void start(String qName, Attributes atts)  {
		importer.fieldIndex++;
		String v = atts.getValue("v");

		final PivotField2 pivotField = importer.pivotCache.getField(importer.fieldIndex);
		if (v != null && PivotFieldUtil.acceptsRecords(pivotField)) {		
			List items = (List) importer.tempMap.get(importer.fieldIndex);

			if (items == null) {
				items = new ArrayList();
				importer.tempMap.put(importer.fieldIndex, items);
			}
			// The code is passed to ErrorCodes.getErrorValue. For example, "#N/A" becomes 42. Text
			// not listed below keeps 0, which is the same code "#NULL!" gets.
			byte errCode = 0;
			if (v.equals("#DIV/0!"))
				errCode = 7;
			else if (v.equals("#N/A"))
				errCode = 42;
			else if (v.equals("#NAME?"))
				errCode = 29;
			else if (v.equals("#NULL!"))
				errCode = 0;
			else if (v.equals("#NUM!"))
				errCode = 36;
			else if (v.equals("#REF!"))
				errCode = 23;
			else if (v.equals("#VALUE!"))
				errCode = 15;

			items.add(new ErrorItem(ErrorCodes.getErrorValue(errCode)));
		}
	}

	public void end(String qName) {
	}
}
