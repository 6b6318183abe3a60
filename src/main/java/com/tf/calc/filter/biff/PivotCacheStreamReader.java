/*
 * Reads a pivot cache's binary record stream and fills the supplied PivotCache with its header
 * values, formula entries, fields and per-record item indexes. parse starts sxdb, which consumes
 * records in a fixed order: the header, the extension record and its formula groups, one group per
 * field, and then the source data rows when the cache has them. Each field group goes to one of
 * four builders, chosen from the counts in its header, and every item record is decoded by
 * readItems. All methods share one RecordReader cursor, so each step must read exactly the records
 * the next step expects to find. Inline items collected from the source rows are merged into
 * distinct shared items, and each row then stores an index into that list.
 */
package com.tf.calc.filter.biff;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.exception.PivotException;
import com.tf.calc.doc.pivot.PivotItem;
import com.tf.calc.doc.pivot.NumberItem;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotFilter;
import com.tf.calc.doc.pivot.PivotFormula;
import com.tf.calc.doc.pivot.PivotName;
import com.tf.calc.doc.pivot.PivotPair;
import com.tf.calc.doc.pivot.PivotRule;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.calc.doc.pivot.DateSharedItem;
import com.tf.calc.doc.pivot.ItemList;
import com.tf.calc.doc.pivot.StringItem;
import com.tf.calc.doc.pivot.GroupingField;
import com.tf.calc.doc.pivot.NormalField;
import com.tf.calc.doc.pivot.RecordTable;
import com.tf.calc.doc.pivot.CalculatedField;
import com.tf.calc.doc.pivot.CacheFormulaEntry;
import com.tf.calc.doc.pivot.DateItem;
import com.tf.calc.doc.pivot.DiscreteGroupingField;
import com.tf.calc.doc.pivot.BlankItem;
import com.tf.calc.doc.pivot.BooleanItem;
import com.tf.calc.doc.pivot.ErrorItem;
import com.tf.calc.doc.pivot.PivotSourceInfo;
import com.tf.calc.doc.pivot.PivotCacheSource;
import com.tf.spreadsheet.doc.format.DecimalRounder;
import com.tf.spreadsheet.doc.format.DateTimeConverter;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.spreadsheet.filter.RecordReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The class which reads records and retrieves PivotCache objects.
 */
public class PivotCacheStreamReader {

    /** The input record stream, to import */
    protected RecordReader recordReader;
    /** the instance of the PivotCache class */
    protected PivotCache pivotCache;
    /**
     * Only sxdtr uses this, to check the workbook's 1904 date setting when it turns a date item
     * into a serial number.
     */
    protected CalcDocument book;

    /**
     * Constructs a reader of a specific source stream.
     *
     * @param recordreader The source record stream, to parse.
     */
    public PivotCacheStreamReader(RecordReader recordreader, PivotCache pivotcache, CalcDocument calcDocument) {
        this.recordReader = recordreader;
        this.pivotCache = pivotcache;
        this.book = calcDocument;
    }

    //=========================================================================================
    // Parsing

    /** Parses the pivot cache stream. */
    public void parse() throws PivotException, IOException {
        // The reader must be positioned just before the header record, because sxdb begins by
        // reading the next record.
        sxdb();
    }

    //================================================================================
    // parse for an SXDB record.

    /**
     * Parses an SXDB record, the header information of a pivot cache.
     */
    private void sxdb() throws PivotException, IOException {
        // The header fields must be read in this exact order; the unnamed reads skip values that
        // are not kept.
        recordReader.readRecord();
        int total_record = recordReader.readInt();
        recordReader.readShort();

        int optimizable_pivot_cache = recordReader.readShort();
        recordReader.readShort();
        int cache_column_count = recordReader.readShort(); /// column
        int built_field_count = recordReader.readShort(); /// pivotfield
        recordReader.readShort();
        recordReader.readShort();
        int number_of_sxstring = recordReader.readShort(); /// name

        // The cast keeps only the low 8 bits, so a value of 0x0103 is stored as 0x03.
        pivotCache.flags= (byte)optimizable_pivot_cache;
        pivotCache.name = recordReader.readUnicode( number_of_sxstring); /// name

        // The record table is sized before any field is read, so readSourceData can later store an
        // index for every column and row.
        pivotCache.recordTable.allocate(cache_column_count,total_record);
        
        
        PivotCacheSource source = pivotCache.cacheSource;
        // Only when getSourceType reports 2 is the source treated as PivotSourceInfo, and then it
        // gets the column and row counts from this header.
        if( source.getSourceType() == 2){
        	((PivotSourceInfo)source).columnCount = cache_column_count; ///column
        	((PivotSourceInfo)source).rowCount = total_record; /// row
        }

        // sxdbex
        recordReader.readRecord();
        // The extension record gives the number of formula groups that follow, and each group
        // starts with its own record. These groups must all be consumed before the field records
        // start.
        int sxfmla_count = sxdbex();
        for( int i = 0; i < sxfmla_count; i++ ) {
            recordReader.readRecord();
            sxfmla( false);
        }

        /// sxfdb (pivotfield) ////////////////
        for( int i = 0; i < built_field_count; i++ ) {
            recordReader.readRecord();
            sxfdb();
        }

        // Row data comes last and is read only when the cache reports that it holds source data;
        // otherwise parsing ends after the fields.
        if( this.pivotCache.hasSourceData()){
        	/// shared items
        	readSourceData( total_record);
        }
    }

    /**
     * Parses an SXDBEX record that specifies extension information in a PivotCache record.
     *
     * @return the number of SXFMLA records that follow.
     */
    private int sxdbex() {
        double save_data_word = recordReader.readDouble();
        this.pivotCache.saveDataWord = save_data_word;

        // This count tells sxdb how many times to call sxfmla(false).
        int number_of_sxfmla = recordReader.readInt();
        return number_of_sxfmla;
    }

    /**
     * Parses an SXFDB record, which represents a field of the pivot cache.
     */
    protected void sxfdb() throws PivotException, IOException {
        // The first eight values are read as shorts and the name length as a single byte; name is
        // then decoded with cce and cch.
        int max_item_count = recordReader.readShort();
        int field_type = recordReader.readShort();
        int data_type = recordReader.readShort();
        recordReader.readShort();
        int persistent_item_count = recordReader.readShort();
        int member_table_count = recordReader.readShort();
        int item_count = recordReader.readShort();
        int cce = recordReader.readShort();
        int cch = recordReader.readByte();
        String name = recordReader.readEncodedUnicode( cce, cch).text;

        PivotField2 field= null;

        // The record after the field header is read here. It is passed to sxfdbtype only when its
        // type is 443, and the builders below then read their own next records.
        recordReader.readRecord();
        if( recordReader.getRecordType() == 443){
        	 sxfdbtype();
        }

        // The builder is chosen in order. A set high bit, as in 0x8005, means a calculated field.
        // Otherwise zero persistent items means a normal field, zero member-table entries means a
        // range grouping, and anything else is a discrete grouping.
        if( ( max_item_count & 0x8000) == 0x8000){
            field= processCalculatedField( max_item_count, name);
        }else if( persistent_item_count == 0){
            field=  processNormalCacheField( max_item_count, item_count, name);
        }else if( member_table_count == 0) {
        	field= processRangeGroupingField( max_item_count, persistent_item_count, item_count, name);
        }else{
        	field= processDiscreteGroupingField( max_item_count, persistent_item_count, member_table_count, name);
        }

        // These four values are copied onto whichever field type was built, so every branch above
        // must return a non-null field.
        field.parentField = field_type;
        field.baseField = data_type;
        field.groupItemCount = persistent_item_count;
        field.groupItemRefCount = member_table_count;

        // Fields are appended in stream order, and readSourceData later looks them up by that
        // position.
        pivotCache.addField( field);
    }

    // =========== calculated field

    /**
     * processes calculated field.
     */
    protected PivotField2 processCalculatedField( int max_item_count, String name)
            throws IOException {
        PivotField2 field = new CalculatedField( name);
        field.flags= max_item_count;

        // The formula is attached only when the next record has type 249; otherwise the field is
        // returned without a formula.
        recordReader.readRecord();
        if( recordReader.getRecordType() == 249){
            PivotFormula formula = sxfmla( true);
            ((CalculatedField)field).formula = formula;
        }
        return field;
    }

    /**
     * Reads a formula's bytes and its named references. When the formula is not for a calculated
     * field, it also reads a rule and an index and adds them as an entry to the cache.
     */
    private PivotFormula sxfmla( boolean for_calculated_field) throws IOException {
        int offset = recordReader.readShort();
        int pair_count = recordReader.readShort();
        // The first short gives the byte length of the formula data, which is read as a raw array.
        byte[] rg = recordReader.read(offset);

        PivotFormula formula = new PivotFormula( rg);
        // Each pair count reads one record, but only records of type 246 add a name, so other
        // record types are used up and skipped.
        for( int i = 0; i < pair_count; i++ ) {
            recordReader.readRecord();
            if( recordReader.getRecordType() == 246){
                PivotName name_paired = sxname( formula);

                formula.addName( name_paired);
            }
        }

        // For a calculated field the formula stops after its names. A standalone formula group is
        // followed by two more records that are always read, one expected as the rule (240) and
        // one as the index (259).
        if( !for_calculated_field ){
            CacheFormulaEntry cache_formula_entry= new CacheFormulaEntry();
            cache_formula_entry.formula= formula;

            recordReader.readRecord();
            if( recordReader.getRecordType() == 240){
                cache_formula_entry.rule= sxrule();
            }

            recordReader.readRecord();
            if( recordReader.getRecordType() == 259){
                cache_formula_entry.index= sxformula();
            }

            // The list is created on first use, so formulaEntries stays null for a cache without
            // formula groups.
            if( this.pivotCache.formulaEntries == null) {
                this.pivotCache.formulaEntries = new ArrayList();
            }
            this.pivotCache.formulaEntries.add( cache_formula_entry);
        }
        return formula;
    }

    //------------------------------------------------------------------

    /** Parses an SXFORMULA record. */
    protected int sxformula() {
        // The first short is skipped; only the second value is returned and stored as the entry's
        // index.
        recordReader.readShort();
        int cce_xfmla = recordReader.readShort();
        return cce_xfmla;
    }

    /** Parses an SXRULE record. */
    protected PivotRule sxrule() throws IOException {
        PivotRule rule = new PivotRule();
        int axis_option = recordReader.readByte();
        int orientation = recordReader.readByte();
        int group_type = recordReader.readByte();
        int optional_item_offset_number= recordReader.readByte();
        // Only bit 0 of the options byte matters here. For example, 0x03 has it set, so four extra
        // bytes are read for the optional values.
        boolean has_optional_item_offset_number = (optional_item_offset_number & 1) == 1;
        recordReader.readShort(); // unuse

        int filter_count = recordReader.readShort();
        rule.dimension= axis_option;
        rule.fieldIndex= orientation;
        rule.axisType= group_type;
        rule.options= optional_item_offset_number;

        if( has_optional_item_offset_number ) {
            int stype= recordReader.readByte();
            int col= recordReader.readByte();
            int row= recordReader.readByte();
            int lvl= recordReader.readByte();
            rule.firstValue= stype;
            rule.secondValue= col;
            rule.thirdValue= row;
            rule.fourthValue= lvl;
        }

        // Each filter count reads one record, and only records of type 242 add a filter to the
        // rule.
        for( int i = 0; i < filter_count; i++ ) {
            recordReader.readRecord();
            if( recordReader.getRecordType() == 242){
            	PivotFilter filt = sxfilt();
            	if( rule.filters == null) {
            	    rule.filters = new ArrayList();
            	}
            	rule.filters.add( filt);
            }
        }
        return rule;
    }

    /** Parses an SXFILT record. */
    protected PivotFilter sxfilt() throws IOException {
        PivotFilter filter = new PivotFilter();
        int axis_type = recordReader.readShort();
        int axis_index = recordReader.readShort();
        int relative_index = recordReader.readShort();
        int selected_item_count = recordReader.readShort();
        filter.type= axis_type;
        filter.field= axis_index;
        filter.operator= relative_index;

        // Selected items are kept as Integer indexes in filter.values, and only records of type
        // 245 add one.
        for( int i = 0; i < selected_item_count; i++ ) {
            recordReader.readRecord();
            if( recordReader.getRecordType() == 245){
                int item_index = sxitm();
     	       filter.values.add( Integer.valueOf(item_index ));
            }
        }
        return filter;
    }

    //parse for an SXITM record.
    protected int sxitm() {
        int item_index = recordReader.readShort();
        return item_index;
    }

    /** Parses an SXNAME record. */
    private PivotName sxname( PivotFormula formula) throws IOException {
        // The first short becomes the name's flags and the second becomes its index, and the third
        // is skipped.
        int offset = recordReader.readShort();
        int reference_null = recordReader.readShort();
        recordReader.readShort();
        int pair_count = recordReader.readShort();

        PivotName name = new PivotName();
        name.index= reference_null;
        name.flags= offset;

        // Each pair count reads one record, and only records of type 248 add a pair to the name.
        for( int i = 0; i < pair_count; i++ ) {
            recordReader.readRecord();
            if( recordReader.getRecordType() == 248) {
                PivotPair pair = sxpair();
                name.pairs.add( pair);
            }
        }
        return name;
    }

    /**
     * Reads four shorts and skips the third; the others fill fieldIndex, itemIndex and flags in
     * that order.
     */
    private PivotPair sxpair() {
        PivotPair pair = new PivotPair();
        int segment_count = recordReader.readShort();
        int first_index = recordReader.readShort();
        recordReader.readShort();
        int second_index = recordReader.readShort();
        pair.fieldIndex= segment_count;
        pair.itemIndex= first_index;
        pair.flags= second_index;
        return pair;
    }

    // ========= DiscreteGroupingField
    /**
     * Represents a case that sxfdb requires an additional item building. This builds
     * discrete grouping field
     */
    protected PivotField2 processDiscreteGroupingField(   int max_item_count,
    		int persistent_item_count, int member_table_count, String name) throws PivotException, IOException {
        PivotField2 field = new DiscreteGroupingField( name);
        field.flags=max_item_count;

        PivotItem tube;
        // Every persistent item has its own record, and readItems throws if a record is not one of
        // the item types.
        for( int i = 0; i < persistent_item_count; i++ ) {
            recordReader.readRecord();
            tube = readItems( recordReader.getRecordType());

            ((GroupingField)field).addItem(tube);
        }

        // After the items, one more record is always read; the member-table indexes are taken from
        // it only when its type is 217.
        recordReader.readRecord();
        if( recordReader.getRecordType() == 217 && member_table_count != 0 ) {
            sxisxoper( (DiscreteGroupingField) field, member_table_count);
        }

        return field;
    }

    /**
     * Represents a case that sxfdb requires an additional item building. This builds
     * range grouping field
     */
    protected PivotField2 processRangeGroupingField(  int max_item_count,
    		int persistent_item_count,int item_count, String name) throws PivotException, IOException {
        // Builds a range grouping field. It reads the persistent items, then an optional range
        // record with its limits, then item_count shared items, each in its own record.
        PivotField2 field= new DateSharedItem( name);
        field.flags= max_item_count;

        PivotItem item;
        for( int i = 0; i < persistent_item_count; i++ ) {
            recordReader.readRecord();
            item = readItems( recordReader.getRecordType());

            ((GroupingField)field).addItem(item);
        }

        // SXRNG record followed by the range limits
        recordReader.readRecord();
        if( recordReader.getRecordType() == 216){
	        int sxrng_ref = sxrng();
	        ((DateSharedItem)field).rangeType = sxrng_ref;

	        // Date ranges read three records in a row: minimum, maximum and an optional group-by
	        // record (204). Number ranges read minimum, maximum and step as three number items.
	        // The casts require the records to be of the matching item type.
	        if( ((DateSharedItem)field).isDateRange()){

	        	/// date min, max, step
	            recordReader.readRecord();
	            DateItem min_item = (DateItem) readItems( recordReader.getRecordType());
	            ((DateSharedItem)field).startValue = min_item.value;

	            recordReader.readRecord();
	            DateItem max_item = (DateItem) readItems( recordReader.getRecordType());
	            ((DateSharedItem)field).endValue = max_item.value;

	            recordReader.readRecord();
	            // The third record is always consumed; the group interval is set only when its
	            // type is 204.
	            if( recordReader.getRecordType() == 204) {
	                int date_group_by= sxnumgroup();
	                ((DateSharedItem)field).groupInterval = date_group_by;
	            }
	        }else{

	        	/// number min, max, step
	            recordReader.readRecord();
	            NumberItem min_item = (NumberItem) readItems( recordReader.getRecordType());
	            ((DateSharedItem)field).startValue = min_item.value;

	            recordReader.readRecord();
	            NumberItem max_item = (NumberItem) readItems( recordReader.getRecordType());
	            ((DateSharedItem)field).endValue = max_item.value;

	            recordReader.readRecord();
	            NumberItem step_item = (NumberItem) readItems( recordReader.getRecordType());
	            ((DateSharedItem)field).groupInterval = step_item.value;
	        }
        }

        // The shared items follow the range records and are appended in stream order.
        if( item_count != 0 ) {
	        int len = item_count;
	        for( int i = 0; i < len; i++ ) {
	           recordReader.readRecord();
	           item = readItems( recordReader.getRecordType());
	           ((DateSharedItem)field).sharedItems.add(item);
	        }
        }
        return field;
    }


    // ========================== Shared items ====================================

    /**
     * Reads source data such as shared items, shared number, to set
     * back to CacheRecords.
     *
     * @param total_record the number of records to read.
     * @exception PivotException if there are some PivotException.
     */
    private void readSourceData( int total_record) throws PivotException, IOException {

        // Each row holds the indexed fields' indexes first, then the inline items of the
        // non-indexed fields. Inline items are gathered per field and afterwards converted into
        // indexes.
        int number_of_fields =this.pivotCache.getFieldCount();
        RecordTable riclist= this.pivotCache.recordTable;

        // contains shared items which are to be converted to cache records
        Hashtable shared_items= new Hashtable();

        PivotField2 field= null;
        PivotItem item= null;

        // When a row starts with record type 200, every inline item is in a record of its own.
        // Otherwise the record just read already holds the first inline item, and later items each
        // need a new record.
        boolean is_longformat = true;
        for( int record_index = 0; record_index < total_record; record_index++ ) {
            // set all cache records in one record
    		recordReader.readRecord();

            // an index record (200) means the items follow in records of their own
            if( recordReader.getRecordType() == 200){
                is_longformat = true;
            }else{
                is_longformat = false;
            }

            // Indexed cache fields store their item index directly, read as a short when the field
            // is wide and as a byte otherwise.
            for( int field_index = 0; field_index < number_of_fields; field_index++ ) {
                field= this.pivotCache.getField( field_index);

                if( PivotFieldUtil.isCacheField( field)) {
                    if( field.isIndexed()) {
                        if( field.isWideIndex()) {
                            riclist.setItemIndex( field_index, record_index, recordReader.readShort());
                        }else {
                            riclist.setItemIndex( field_index, record_index, recordReader.readByte());
                        }
                    }
                }
            }

            // This second pass covers the inline fields in field order, so each field's list ends
            // up with one item per row, in row order.
            for( int field_index = 0; field_index < number_of_fields; field_index++ ) {
                field= this.pivotCache.getField( field_index);
                if( PivotFieldUtil.isCacheField( field)) {
                    if( !field.isIndexed()) {
                        List shared_items_for_this_field= (List) shared_items.get( Integer.valueOf( field_index));
                        if( shared_items_for_this_field == null) {
                            shared_items_for_this_field= new ArrayList();
                            shared_items.put( Integer.valueOf( field_index), shared_items_for_this_field);
                        }

                        // The flag is set back to true after the first inline field, so the rest
                        // of the row's fields always read a new record.
                        if( is_longformat){
                        	recordReader.readRecord();
                        }else {
                            is_longformat = true;
                        }
                        item= readItems( recordReader.getRecordType());
                        shared_items_for_this_field.add( item);
                    }
                }
            }
        }

        // After all rows are read, each inline field is merged into distinct shared items. The
        // cast requires that field to be a NormalField.
        Set fields_that_need_to_convert_shared_items_to_cache_records= shared_items.keySet();
        Iterator it= fields_that_need_to_convert_shared_items_to_cache_records.iterator();
        while( it.hasNext()) {
            Integer field_index= (Integer) it.next();
           List shared_items_for_this_field= (List) shared_items.get( field_index);
            convertSharedItemToCacheRecord(  (NormalField)(pivotCache.getField( field_index.intValue())),
            			field_index, shared_items_for_this_field);
        }
    }

    /**
     * Regarding cache_field, converts normal shared item to record of cache record.
     *
     * @param cache_field the field that receives the distinct items
     * @param field_index the index of the field in the record table
     * @param shared_items the items read for the field, one per record
     */
    private void convertSharedItemToCacheRecord( PivotField2 cache_field, int field_index, List shared_items)
    {
        RecordTable riclist= this.pivotCache.recordTable;
        // Item keys are mapped to their position in the shared list. For example, the items A, B,
        // A give the shared items [A, B] and the row indexes 0, 1, 0.
        Hashtable old_to_new_index_map= new Hashtable();
        int new_index= 0;
        boolean have_string = false;
        boolean have_money = false;
        boolean have_date = false;

        // old_index is the row number, because readSourceData added exactly one item per row.
        for( int old_index = 0; old_index < shared_items.size(); old_index++ ) {
        	PivotItem item = (PivotItem) shared_items.get( old_index);
            // Type 7 sets have_string, type 3 sets have_money, and any other type sets have_date;
            // the three flags are passed to updateItemFlags.
            if( item.getType() == 7) {
                have_string = true;
            }else if( item.getType() == 3) {
                have_money = true;
            }else {
                have_date = true;
            }

           Object item_that_will_be_put_key= item.getKey();

            // when item is a shared item, add to pivot cache record and record_table
        		if( item_that_will_be_put_key != null ) {
            	// The first time a key is seen, its item is appended and gets the next new index.
            	// A repeated key reuses the index it got the first time. Items with a null key get
            	// no index for their row.
            	Integer new_ii= (Integer) old_to_new_index_map.get( item_that_will_be_put_key);
            	if( new_ii == null) {
            		if( cache_field instanceof NormalField) {
            			((NormalField)cache_field).sharedItems.add( item);
            		}else if( cache_field instanceof DateSharedItem) {
            			((DateSharedItem)cache_field).sharedItems.add( item);
            		}
                    riclist.setItemIndex( field_index, old_index, new_index);
                    old_to_new_index_map.put( item_that_will_be_put_key, new_index);
                    new_index++;
            	}
            	else {
            	      riclist.setItemIndex( field_index, old_index, new_ii.intValue());
            	}
            }
        }
        // The field is switched to indexed records, because its rows now hold indexes into
        // sharedItems instead of inline items.
        cache_field.setInlineItems(false);
        cache_field.setIndexedRecords(true);
        PivotCache.updateItemFlags( cache_field, have_string, have_money, have_date);
    }

    /**
     * parses for an SXFDB length record.When shared item, parses the content of Pivot Filed.
     *
     * @param item_count the number of items to read.
     */
    protected PivotField2 processNormalCacheField(
    		  int max_item_count,
    		  int item_count,  String name) throws PivotException, IOException {
    	// A normal field's items are read into sharedItems, one record per item, in stream order.
    	PivotField2 field = new NormalField( name);
    	ItemList tlist = ((NormalField)field).sharedItems;
    	field.flags=max_item_count;

        for( int i = 0; i < item_count; i++ ) {
            recordReader.readRecord();
            PivotItem tube = readItems( recordReader.getRecordType());
            tlist.add(tube);
        }
        return field;
    }

    //---------------------------------------------------------------------------------
    // parse for an SXISXOPER records.

    /**
     * Parses the content of an SXISXOPER record.
     *
     * @param number_of_sxisxoper specifies the number of sxisoper
     */
    private void sxisxoper( DiscreteGroupingField discrete_grouping_field, int number_of_sxisxoper){
        // Each index is a short read from the current record. The count comes from the field
        // header, not from the record's length.
        for( int i = 0; i < number_of_sxisxoper  ; i++ ) {
            discrete_grouping_field.addIndex( recordReader.readShort());
        }
    }

    //---------------------------------------------------------------------------------
    // parse for a single item.

    /** Parses PivotCacheItems concerned with PivotCacheField */
    private PivotItem readItems( int record_type) throws PivotException {
        // Each item record type maps to one item class. Any other type throws a PivotException,
        // which stops parsing of the cache.
        switch( record_type ) {
        case 201:
            return sxnum();
        case 202:
            return sxbool();
        case 203:
            return sxerr();
        case 205:
            return sxstring();
        case 206:
            return sxdtr();
        case 207:
            return sxnil();
        }
        throw new PivotException( "PivotCache Import - Not Item Value Error - " + record_type,
                                 (byte) 11);
    }

    //parse for an SXFDBTYPE record.


    protected void sxfdbtype() {
    	// The record's single short is read and not kept.
    	recordReader.readShort();
    }


    /** Parses an SXNUM record, PivotCacheField value having number. */
    private PivotItem sxnum() {
        double number;
        try {
            number= recordReader.readDouble();
        } catch( Exception e ) {
            // When reading a double throws, the position is moved back 8 bytes and the same bytes
            // are read again as an RK value.
            recordReader.setPos( recordReader.getPos() - 8);
            number= recordReader.readRK();
        }

        return new NumberItem( number);
    }

    /** Parses an SXSTRING record, PivotCacheField value having string.  */
    protected PivotItem sxstring() {
        int cce = recordReader.readShort();
        int cch = recordReader.readByte();
        String string= recordReader.readEncodedUnicode( cce, cch).text;
        return new StringItem( string);
    }

    /** Parses an SXDTR record, PivotCacheField value having date.  */
    private PivotItem sxdtr() {
        int year = recordReader.readShort();
        int month = recordReader.readShort();
        int day = recordReader.readByte();
        int hour = recordReader.readByte();
        int minute = recordReader.readByte();
        int second = recordReader.readByte();

        // The date part and the time part are converted separately and added together. The date
        // serial depends on the workbook's 1904 setting.
        double date = DateTimeConverter.toSerial( book.getWorkbookSettings().isDate1904(), year, month, day);
        double time = DateTimeConverter.toSerial( hour, minute, second, 0);
        // The number of digits in the integer date serial is subtracted from 18. For example, a
        // serial of 45000 has 5 digits, which gives 13 for the time part.
        int padding = 18 - String.valueOf( (int)date).length();
        
        DecimalRounder rounder = new DecimalRounder(time, padding);
        double d = date + rounder.round();

        // If the date is NaN, just leave it alone.
        if( !Double.isNaN( d) ) {
           // Only a result that is a number is normalized; a NaN date is kept as NaN.
           d = DocUtils.normalizeDate( d);
        }
        return new DateItem( d);
    }

    /** Parses an SXERR record, PivotCacheField value having error.  */
    private PivotItem sxerr() {
    	// The error code is read as a short and cut to a byte before it is looked up.
    	byte error_type = (byte)recordReader.readShort();
        return new ErrorItem( ErrorCodes.getErrorValue( error_type));
    }

    /** Parses an SXBOOL record, PivotCacheField value having boolean value.  */
    private PivotItem sxbool() {
        // Only the value 1 counts as true; any other value gives false.
        boolean boolean_value = recordReader.readShort() == 1;
        return new BooleanItem( boolean_value);
    }

    /** Parses an SXNIL record, PivotCacheField value having blank.  */
    private PivotItem sxnil() {
        return new BlankItem();
    }

    /**
     * parses for an SXRNG record.
     *
     * @return a sxrng.
     */
    private int sxrng(){
        // The value read here becomes the field's rangeType, which isDateRange then checks.
        int bx_max = recordReader.readShort();
        return bx_max;
    }

    /** Parses an SXNUMGROUP record. */
    private int sxnumgroup(){
    	return recordReader.readShort();
    }


}
