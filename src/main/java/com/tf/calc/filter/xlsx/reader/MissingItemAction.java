/*
 * Handles an m element, which carries no value. It moves the field cursor forward and adds a
 * BlankItem to the current field's tempMap list when that field accepts records.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.BlankItem;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

class MissingItemAction extends TagAction {
	final PivotCacheRecordsImporter importer;

	MissingItemAction(PivotCacheRecordsImporter importer) {
		this.importer = importer;
	}

	public void start(String qName, Attributes atts)
	{
		importer.fieldIndex++;
		final PivotField2 pivotField = importer.pivotCache.getField(importer.fieldIndex);
		// Unlike the other value actions, no v attribute is checked here, so every m element for
		// an accepting field adds one item.
		if (PivotFieldUtil.acceptsRecords(pivotField)) {
			List items = (List) importer.tempMap.get(importer.fieldIndex);
			if (items == null) {
				items = new ArrayList();
				importer.tempMap.put(importer.fieldIndex, items);
			} 
			
			items.add(new BlankItem());
		}
	}

	public void end(String qName)
	{}
}
