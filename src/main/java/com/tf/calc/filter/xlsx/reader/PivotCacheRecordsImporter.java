/*
 * Parses a pivot cache records part into pivotCache, which must be set before parsing. Each r
 * element moves itemIndex forward and then resets fieldIndex, and each value element inside it
 * moves fieldIndex forward, so the nth value in a record belongs to field n. Indexed x values go
 * straight into the record table. Literal b, e, m, n and s values are collected per field in
 * tempMap and converted when pivotCacheRecords ends.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotCache;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.PartStream;
import com.thinkfree.io.DocumentSession;

import java.util.Hashtable;

public class PivotCacheRecordsImporter extends XMLPartImporter {
	public PivotCacheRecordsImporter(XMLPartImporter parent, PartStream stream, String sourcePath, DocumentSession context) throws PartNotFoundException{
		super(parent, stream, sourcePath, context);
	}
	/**
	 * Field cursor within the current record. It starts at -1 so the first value element moves it
	 * to field 0.
	 */
	int fieldIndex = -1;
	/**
	 * Record counter, starting at -1 so the first r element makes it 0. This class never resets
	 * it.
	 */
	int itemIndex = -1;
    /**
     * Maps an Integer field index to a List of PivotItem in the order read.
     * PivotCacheRecordsAction treats list position i as record i.
     */
    Hashtable tempMap = new Hashtable();

	public PivotCache pivotCache;

	@Override
	protected void initTagActions() {
		actions.put("pivotCacheRecords", new PivotCacheRecordsAction(this));
		actions.put("extLst", new ExtLstRecordAction(this));
		actions.put("r", new RecordAction(this));
		actions.put("x", new IndexRecordAction(this));
		actions.put("b", new BooleanRecordAction(this));
		actions.put("d", new MissingFieldAction(this));
		actions.put("e", new ErrorRecordAction(this));
		actions.put("m", new MissingItemAction(this));
		actions.put("n", new NumberRecordAction(this));
		actions.put("s", new StringRecordAction(this));		
	}
	
	 /**
	  * Builds the action for a tag on demand, using the same tag-to-action mapping as
	  * initTagActions. Unknown tags return null.
	  */
	 protected TagAction createTagAction(String tag) {
        TagAction act;
        if (tag.equals("pivotCacheRecords")) {
			act = new PivotCacheRecordsAction(this);
		} 
		else if(tag.equals("extLst")){
			act = new ExtLstRecordAction(this);
		} else if (tag.equals("r")) {
			act = new RecordAction(this);
		} else if (tag.equals("x")) {
			act = new IndexRecordAction(this);
		} else if(tag.equals("d")) {
			act = new MissingFieldAction(this);
		} else if(tag.equals("b")) {
			act = new BooleanRecordAction(this);
		} else if(tag.equals("d")) {
			act = new MissingFieldAction(this);
		} else if(tag.equals("e")) {
			act = new ErrorRecordAction(this);
		} else if(tag.equals("m")) {
			act = new MissingItemAction(this);
		} else if(tag.equals("n")) {
			act = new NumberRecordAction(this);
		} else if(tag.equals("s")) {
			act = new StringRecordAction(this);
		} else {
            return null;
        }
        return act;	
	}
	 
}
