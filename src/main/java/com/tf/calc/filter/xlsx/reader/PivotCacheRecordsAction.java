/*
 * Brackets a pivot cache records part. start sizes the record table from the count attribute. end
 * runs after every record has been read and converts the per-field value lists gathered in tempMap
 * into shared items and record indexes. Each distinct value gets the next shared index, each
 * record stores the index of its value, and the field then switches from inline items to indexed
 * records.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.DateSharedItem;
import com.tf.calc.doc.pivot.DiscreteGroupingField;
import com.tf.calc.doc.pivot.NormalField;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotItem;
import com.tf.calc.doc.pivot.RecordTable;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

class PivotCacheRecordsAction extends TagAction {
	final PivotCacheRecordsImporter importer;
	PivotCacheRecordsAction(PivotCacheRecordsImporter importer) {
		this.importer = importer;
	}

	public void start(String qName, Attributes atts) {
		String count = atts.getValue("count");
		if (count != null) {
			int c = Integer.parseInt(count);
			// A missing or negative count leaves the table unallocated. Otherwise it is sized by
			// the cache's field count and c records.
			if (c >= 0) {
				importer.pivotCache.recordTable.allocate(importer.pivotCache.getFieldCount(), c);
			}
		}
	}

	public void end(String qName) {

		for (Iterator ite = importer.tempMap.keySet().iterator(); ite.hasNext();) {
			Integer index = (Integer) ite.next();
			final PivotField2 pivotField = importer.pivotCache.getField(index.intValue());

			// Only these three field kinds are converted. Lists gathered for any other field kind
			// stay in tempMap unused.
			if (pivotField instanceof NormalField) {
				NormalField field = (NormalField) pivotField;
				convertSharedItemToCacheRecord(field, index, (List) importer.tempMap.get(index));
			} else if (pivotField instanceof DateSharedItem) {
				DateSharedItem dateField = (DateSharedItem) pivotField;
				convertSharedItemToCacheRecord(dateField, index, (List) importer.tempMap.get(index));
			} else if (pivotField instanceof DiscreteGroupingField) {
				DiscreteGroupingField groupField = (DiscreteGroupingField) pivotField;
				convertSharedItemToCacheRecord(groupField, index, (List) importer.tempMap.get(index));
			}
		}
	}

	/**
	 * Removes duplicate values with a Hashtable keyed by item value. For items A, B, A, the table
	 * gets 0, 1, 0 for records 0, 1, 2, and the shared items become A, B. Item i is written as
	 * record i, so the list must follow record order.
	 */
	private void convertSharedItemToCacheRecord(PivotField2 pivotField, int index, List items) {
		RecordTable table = importer.pivotCache.recordTable;
		Hashtable itemIndexMap = new Hashtable();
		int mapIndex = 0;
		boolean hasValue = false;
		boolean hasError = false;
		boolean hasMissing = false;
		for (int i = 0; i < items.size(); i++) {
			PivotItem item = (PivotItem) items.get(i);
			// Type 7 sets hasError and type 3 sets hasMissing, and any other type sets hasValue.
			// All three flags go to PivotCache.updateItemFlags.
			if (item.getType() == 7) {
				hasError = true;
			} else if (item.getType() == 3) {
				hasMissing = true;
			} else {
				hasValue = true;
			}

			Object value = item.getValue();

			Integer aIndex = (Integer) itemIndexMap.get(value);
			if (aIndex == null) {
				// A DiscreteGroupingField gets no new shared items here; only the record indexes
				// are written for it.
				if (pivotField instanceof NormalField) {
					NormalField field = (NormalField) pivotField;
					field.sharedItems.add(item);
				} else if (pivotField instanceof DateSharedItem) {
					DateSharedItem dateField = (DateSharedItem) pivotField;
					dateField.sharedItems.add(item);
				}

				table.setItemIndex(index, i, mapIndex);
				itemIndexMap.put(value, mapIndex);
				mapIndex++;
			} else {
				table.setItemIndex(index, i, aIndex.intValue());
			}
		}

		// From now on the field reads its values through the record table's indexes instead of
		// inline items.
		pivotField.setInlineItems(false);
		pivotField.setIndexedRecords(true);
		
		PivotCache.updateItemFlags(pivotField, hasError, hasMissing, hasValue);
	}
}
