/*
 * Serializes each pivot cache of a workbook into its own stream inside a "_SX_DB_CUR" storage, as
 * a sequence of BIFF records built in the inherited record buffer. writePivotCacheStorage drives
 * the loop; writePivotCache emits one cache as header records, formula entries, field definitions
 * with their item values, and then one row record per source record, ending with EOF. Every record
 * is written by the same three steps: writeHeader with a record type, the body fields, then
 * writeAll. The 32500-item threshold is checked in four places that must agree: a field's items go
 * out either once in its definition or inline with each row, never both.
 */
package com.tf.calc.filter.xls;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.pivot.BooleanItem;
import com.tf.calc.doc.pivot.CacheFormulaEntry;
import com.tf.calc.doc.pivot.CalculatedField;
import com.tf.calc.doc.pivot.DateItem;
import com.tf.calc.doc.pivot.DateSharedItem;
import com.tf.calc.doc.pivot.DiscreteGroupingField;
import com.tf.calc.doc.pivot.ErrorItem;
import com.tf.calc.doc.pivot.GroupingField;
import com.tf.calc.doc.pivot.ItemList;
import com.tf.calc.doc.pivot.NumberItem;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheList;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldUtil;
import com.tf.calc.doc.pivot.PivotFilter;
import com.tf.calc.doc.pivot.PivotFormula;
import com.tf.calc.doc.pivot.PivotItem;
import com.tf.calc.doc.pivot.PivotName;
import com.tf.calc.doc.pivot.PivotPair;
import com.tf.calc.doc.pivot.PivotRule;
import com.tf.calc.doc.pivot.RecordTable;
import com.tf.calc.doc.pivot.StringItem;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SerialNumberConverter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.biff.BiffWriter;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;
import com.thinkfree.ole.WritableStorageEntry;

import java.io.IOException;

public class PivotCacheStreamWriter extends BiffWriter {

    /**
     * Class id given to the "_SX_DB_CUR" storage entry when it is created.
     */
    public static final byte[] CLSID_PIVOT = {0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xc0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Parent entry under which the cache storage is added.
     */
    private WritableStorageEntry storage;
    private CalcDocument book;
    
    public PivotCacheStreamWriter(WritableStorageEntry storageEntry, CalcDocument book, DocumentSession session) {
        super(session, book);
        this.storage = storageEntry;
        this.book = book;

        // Replaces the inherited working buffer with one of this fixed size before any record is
        // written.
        m_bBuf = new byte[8228];
        
    }

    /**
     * Writes nothing when the workbook has no pivot caches. Otherwise cache i is written with id i
     * + 1, so the first cache becomes id 1, and that id both goes into its SXDB record and names
     * its stream.
     */
    public void writePivotCacheStorage() throws IOException {
        PivotCacheList caches = book.pivotCaches;
        int size = caches.size();

        if (size > 0) {
            WritableStorageEntry dcacheStorage = storage.addStorageEntry("_SX_DB_CUR", CLSID_PIVOT);
            for (int i = 0; i < size; i++) {
                PivotCache cache = caches.get(i);
                int cacheId = i + 1;
                
                writePivotCache(cache, cacheId);
                // Flushes the buffered records so that getRecordData returns the whole cache.
                appendRecordData();
                
                String cacheStreamName = PivotFieldUtil.getCacheStreamName(cacheId);
                RoBinary binary = getRecordData();
                dcacheStorage.addStreamEntry(cacheStreamName, binary);
                // The binary is disposed once the stream entry has been added.
                binary.dispose();
                
                // Clears the collected data and opens a fresh temporary output, so the next
                // cache's stream starts empty instead of carrying this cache's records.
                emptyRecordData();
                initOutputStream(session.createTempOutput());
            }
        }
    }
    
    /**
     * Record order: SXDB and SXDBEX, then the calculated-field formula entries, then for each
     * field an SXFDB, an SXFDBTYPE, type-specific records and its item values, then every source
     * row, then EOF.
     */
    private void writePivotCache(PivotCache cache, int id) throws ConversionException {
        writeSxdb(cache, id);
        writeSxdbex(cache);
        writeCalulatedFieldItem(cache);
        // The type-specific records for each field come right after its SXFDBTYPE and before its
        // plain item list.
        for (int i = 0, lastField = cache.getFieldCount(); i < lastField; i++) {
            PivotField2 cacheField = cache.getField(i);
            writeSxfdb(cacheField);
            writeSxfdbtype(cacheField);
            
            if (cacheField instanceof CalculatedField) {
                CalculatedField calcField = (CalculatedField) cacheField;
                writeSxfmla(calcField.formula);
            } else if (cacheField instanceof DiscreteGroupingField) {
                DiscreteGroupingField discret = (DiscreteGroupingField) cacheField;

                for (int j = 0, lastItem = discret.getItemCount(); j < lastItem; j++) {
                    PivotItem item = discret.getItem(j);
                    writeItemValue(item);
                }
                
                // SXISXOPER is written only when the grouping field has at least one index; a
                // field with zero indexes gets no such record.
                int indexCount = discret.getIndexCount();
                if (indexCount != 0) {
                    writeSxisxoper(discret);
                }
            } else if (cacheField instanceof DateSharedItem) {
                DateSharedItem dateItem = (DateSharedItem) cacheField;
                for (int j = 0, lastItem = dateItem.getItemCount(); j < lastItem; j++) {
                    PivotItem item = dateItem.getItem(j);
                    writeItemValue(item);
                }
                
                writeSxrng(dateItem);
                
                double min = dateItem.startValue;
                double max = dateItem.endValue;
                double step = dateItem.groupInterval;
                boolean isDate = dateItem.isDateRange();
                // For a date range, min and max are written as date records and the step as an
                // integer SXINT, so a step of 7.9 is written as 7. For a numeric range from 0 to
                // 100 in steps of 10, the result is SXNUM 0, SXNUM 100, SXNUM 10.
                if (isDate) {
                    writeItemValue(new DateItem(min));
                    writeItemValue(new DateItem(max));
                    writeSxint((int) step);
                } else {
                    writeItemValue(new NumberItem(min));
                    writeItemValue(new NumberItem(max));
                    writeItemValue(new NumberItem(step));
                }
            }
            
            // A field with no item list writes nothing here. A list of 32500 items is still
            // written here; one of 32501 is skipped and its values are written by writeRawData
            // instead.
            ItemList itemList = PivotFieldUtil.getItemList(cacheField);
            if (itemList != null) {
                int itemCount = itemList.size();
                // larger item lists are written per record as raw values instead
                boolean writeItemVal = itemCount <= 32500;
                if (writeItemVal) {
                    for (int j = 0; j < itemCount; j++) {
                        PivotItem item = itemList.get(j);
                        writeItemValue(item);
                    }
                }
            }
        }

        // Row records must follow all field definitions, because each row refers to field items by
        // their position.
        writePivotCacheRecord(cache);
        writeEof();
    }

    private void writeSxint(int step) throws ConversionException {
        writeHeader((short) 204);
        writeShort(step);
        writeAll();
    }

    private void writeSxrng(DateSharedItem item) throws ConversionException {
        writeHeader((short) 216);
        writeShort(item.rangeType);
        writeAll();
    }

    private void writeSxisxoper(DiscreteGroupingField discret) throws ConversionException {
        writeHeader((short) 217);
        for (int i = 0, size = discret.getIndexCount(); i < size; i++) {
            int index = discret.getIndex(i);
            writeShort(index);
        }
        writeAll();
        
    }

    /**
     * Chooses the record by item type code: 3 number, 4 string, 5 boolean, 6 error, 7 date, 8
     * empty. Any other type code writes nothing.
     */
    private void writeItemValue(PivotItem item) throws ConversionException {
        switch (item.getType()) {
            case 3:
                writeSxnum(((NumberItem) item).value);
                break;
            case 4:
                writeSxstring(((StringItem) item).text);
                break;
            case 5:
                writeSxbool(((BooleanItem) item).value);
                break;
            case 6:
                writeSxerr(((ErrorItem) item).getErrorCode());
                break;
            case 7:
                writeSxdtr(((DateItem) item).value);
                break;
            case 8:
                writeSxnil();
                break;
        }
    }

    /**
     * Each formula entry becomes three consecutive record groups: SXFMLA with its names and pairs,
     * SXRULE with its filters and items, and then SXFORMULA carrying the entry index.
     */
    private void writeCalulatedFieldItem(PivotCache cache) throws ConversionException {
        for (int i = 0, lastFormula = cache.getFormulaCount(); i < lastFormula; i++) {
            CacheFormulaEntry cacheFormulaEntry = cache.formulaEntries.get(i);
            writeSxfmla(cacheFormulaEntry.formula);
            writeSxrule(cacheFormulaEntry.rule);
            writeSxformula(cacheFormulaEntry.index);
        }
    }

    private void writeSxformula(int idx) throws ConversionException {
        writeHeader((short) 259);
        writeShort(0); // usBaseField
        writeShort(idx); // idx
        writeAll();
    }

    /**
     * The cce and cName counts in the formula record must match the token bytes and the SXNAME
     * records that follow it. A null names list gives cName 0, so no name records follow.
     */
    private void writeSxfmla(PivotFormula formula) throws ConversionException {
        byte[] tokens = formula.tokens;
        int cName = formula.names == null ? 0 : formula.names.size();
        
        writeHeader((short) 249);
        writeShort(tokens.length); //cce
        writeShort(cName); //cName
        write(tokens); //rgce
        writeAll();
        
        for (int i = 0; i < cName; i++) {
            writeSxname(formula.names == null ? null : formula.names.get(i));
        }
        
    }

    /**
     * The rule record carries its filter count, and that many SXFILT records follow it, each with
     * its own SXITM records.
     */
    private void writeSxrule(PivotRule rule) throws ConversionException {
        int cisxfilt = rule.filters.size();
        
        writeHeader((short) 240);
        writeByte(rule.dimension);
        writeByte(rule.fieldIndex);
        writeByte(rule.axisType);
        writeByte(rule.options);
        
        writeShort(0); // iEntry
        writeShort(cisxfilt); // cisxfilt
        
        // Bit 0x01 of options alone decides whether the four value bytes are appended. With
        // options 0x03 they are written; with 0x02 the record ends after cisxfilt.
        boolean hasValues = (rule.options & 0x01) == 0x01;
        if (hasValues) {
            writeByte(rule.firstValue);
            writeByte(rule.secondValue);
            writeByte(rule.thirdValue);
            writeByte(rule.fourthValue);
        }
        
        writeAll();
        
        for (int i = 0; i < cisxfilt; i++) {
            PivotFilter filter = rule.filters.get(i);
            writeSxfilt(filter);
        }
    }
    
    /**
     * The item count written here equals the number of SXITM records that follow, one per entry in
     * filter.values.
     */
    private void writeSxfilt(PivotFilter filter) throws ConversionException {
        int cisxitm = filter.values.size();
        
        writeHeader((short) 242);
        writeShort(filter.type);
        writeShort(filter.field);
        writeShort(filter.operator);
        writeShort(cisxitm);
        writeAll();
        
        for (int i = 0; i < cisxitm; i++) {
            Integer itemIdx = filter.values.get(i);
            writeSxitm(itemIdx.intValue());
        }
    }

    private void writeSxitm(int iItm) throws ConversionException {
        writeHeader((short) 245);
        writeShort(iItm);
        writeAll();
    }

    /**
     * A name with null pairs writes cfmla 0 and no SXPAIR records. Otherwise one SXPAIR follows
     * for each pair.
     */
    private void writeSxname(PivotName name) throws ConversionException {
        int cfmla = name.pairs == null ? 0 : name.pairs.size();
        
        writeHeader((short) 246);
        writeShort(name.flags);
        writeShort(name.index);
        writeShort(-1); //chGlobal, iSt
        writeShort(cfmla);
        writeAll();
    
        for (int i = 0; i < cfmla; i++) {
            PivotPair pair = name.pairs.get(i);
            writeSxpair(pair);
        }
    }

    private void writeSxpair(PivotPair pair) throws ConversionException {
        writeHeader((short) 248);
        writeShort(pair.fieldIndex);
        writeShort(pair.itemIndex);
        writeShort(0);
        writeShort(pair.flags);
        writeAll();
    }

    private void writeSxnum(double num) throws ConversionException {
        writeHeader((short) 201);
        write(num);
        writeAll();
    }

    /**
     * The string goes out through writeUnicode using the writer's encoding, with a 2-byte count.
     */
    private void writeSxstring(String str) throws ConversionException {
        writeHeader((short) 205);
        writeUnicode(str, getEncoding(), 2);
        writeAll();
    }

    private void writeSxbool(boolean bool) throws ConversionException {
        writeHeader((short) 202);
        writeShort(bool ? 1 : 0);
        writeAll();
    }

    private void writeSxerr(byte err) throws ConversionException {
        writeHeader((short) 203);
        writeShort(err);
        writeAll();
    }

    /**
     * Turns the serial date into parts using the workbook's date system, writing year and month as
     * 2 bytes and day, hour, minute and second as 1 byte each.
     */
    private void writeSxdtr(double value) throws ConversionException {
        writeHeader((short) 206);
        
        try {
            int[] date = SerialNumberConverter.toDateParts(book.getWorkbookSettings().getDateSystem(), value);
            int[] time = SerialNumberConverter.toTimeParts(value);
            
            writeShort(date[1]); // yr
            writeShort(date[2]); // mon
            writeByte(date[3]); // day
            
            writeByte(time[0]); // hr
            writeByte(time[1]); // min
            writeByte(time[2]); // sec
        } catch (SerialNumberConversionException e) {
            TFLog.error(Category.CALC, e.getMessage(), e);
        }
        
        writeAll();
    }

    private void writeSxnil() throws ConversionException {
        writeHeader((short) 207);
        writeAll();
    }

    /**
     * Writes the cache header. Its record count comes from the record table and its id is the
     * 1-based index chosen by writePivotCacheStorage.
     */
    private void writeSxdb(PivotCache cache, int id) throws ConversionException {
        writeHeader((short) 198);

        RecordTable records = cache.recordTable;
        int recordCount = records.getRecordCount();
        writeInt(recordCount); // csxdb

        writeShort(id); // isxdb
        // For a cache that has records, the save-data and invalid settings are changed before
        // flags is read, so they are set before the flags value is written.
        if (recordCount != 0) {
            cache.setSaveData(false);

            cache.setInvalid(true);
            if (cache.isRefreshOnLoad()) {
                cache.setRefreshOnLoad(true);
            } else {
                cache.setRefreshOnLoad(false);
            }
        }

        writeShort(cache.flags); // flags

        int crdData = 0; // crdData
        writeShort(crdData);

        // The field type count comes from the record table, while cdst is the cache's own field
        // count; the two counts can differ.
        int csxfdbType = records.getFieldCount(); // csxfdbType
        writeShort(csxfdbType);

        int cdst = cache.getFieldCount(); // cdst
        writeShort(cdst);

        int grbitRfrsh = 0; // grbitRfrsh
        writeShort(grbitRfrsh);

        int isl = cache.cacheSource.getSourceType(); // isl
        writeShort(isl);

        writeUnicode(cache.name, getEncoding(), 2);
        
        writeAll();
    }

    /**
     * Writes saveDataWord as a double and the number of formula entries. That count must match the
     * entries that writeCalulatedFieldItem writes next.
     */
    private void writeSxdbex(PivotCache cache) throws ConversionException {
        writeHeader((short) 290);
        
        double extData = cache.saveDataWord;
        write(extData);
        
        int cSxFormula = cache.getFormulaCount();
        writeInt(cSxFormula);
        
        writeAll();
    }

    /**
     * Writes one field definition. For a field with more than 32500 items, it first marks the
     * records as not indexed and the items as inline, and reports an item count of 0.
     */
    private void writeSxfdb(PivotField2 cacheField) throws ConversionException {
        writeHeader((short) 199);
        
        ItemList itemList = PivotFieldUtil.getItemList(cacheField);
        
        boolean isLarge = itemList != null && itemList.size() > 32500;
        if (isLarge) {
            cacheField.setIndexedRecords(false);
            cacheField.setInlineItems(true);
        }
        
        // flags is read only after the large-list setters have run.
        int grbit = cacheField.flags;
        int iSortSubtotal = cacheField.parentField;
        int iAutoShown = cacheField.baseField;
        int cItmSSxitmAssoc = itemList == null || isLarge ? 0 : itemList.size();
        int irwDataParent = cacheField.groupItemCount;
        int icolDataParent = cacheField.groupItemRefCount;
        // Grouping fields report their group item count here; other fields repeat the item count.
        // A plain field with 12 items writes 12 for both iStoreRng and cItmSSxitmAssoc, while a
        // 40000-item field writes 0 for both.
        int iStoreRng = cacheField instanceof GroupingField ? irwDataParent : cItmSSxitmAssoc;
        
        writeShort(grbit); // grbit
        writeShort(iSortSubtotal); // iSortSubtotal
        writeShort(iAutoShown); // iAutoShown
        writeShort(iStoreRng); // iStoreRng
        
        writeShort(irwDataParent); // irwDataParent
        writeShort(icolDataParent); // icolDataParent
        writeShort(cItmSSxitmAssoc); // cItmSSxitmAssoc
        
        String fieldName = cacheField.name;
        String encodeVersion = getEncoding();
        writeUnicode(fieldName, encodeVersion, 2);
        
        writeAll();
    }

    private void writeSxfdbtype(PivotField2 cacheField) throws ConversionException {
        writeHeader((short) 443); 
        int grbitType = 0;
        writeShort(grbitType);
        writeAll();
    }

    /**
     * Writes one SXRECORD per record-table row, each followed by any inline values for that row.
     */
    private void writePivotCacheRecord(PivotCache cache) throws ConversionException {
        RecordTable records = cache.recordTable;
        for (int i = 0, recordCount = records.getRecordCount(); i < recordCount; i++) {
            writeSourceData(i, cache);
        }
    }

    private void writeSourceData(int rowIndex, PivotCache cache) throws ConversionException {
        writeSxrecord(rowIndex, cache);
        writeRawData(rowIndex, cache);
    }

    /**
     * Fields with more than 32500 items carry no index in SXRECORD. Their actual value for this
     * row is looked up through the record table's index and written as its own record right after
     * the row.
     */
    private void writeRawData(int rowIndex, PivotCache cache) throws ConversionException {
        RecordTable records = cache.recordTable;

        for (int i = 0; i < records.getFieldCount(); i++) {
            PivotField2 cacheField = cache.getField(i);
            if (PivotFieldUtil.hasItemList(cacheField)) {
                ItemList itemList = PivotFieldUtil.getItemList(cacheField);
                boolean writeRawData = itemList.size() > 32500;
                if (writeRawData) {
                    PivotItem value = itemList.get(records.getItemIndex(i, rowIndex));
                    writeItemValue(value);
                }
            }
        }
    }

    /**
     * The loop is bounded by the record table's field count but reads fields from the cache at the
     * same position. Only fields with an item list of at most 32500 entries contribute bytes.
     */
    private void writeSxrecord(int rowIndex, PivotCache cache) throws ConversionException {
        writeHeader((short) 200);

        RecordTable records = cache.recordTable;
        for (int i = 0; i < records.getFieldCount(); i++) {
            PivotField2 cacheField = cache.getField(i);
            if (PivotFieldUtil.hasItemList(cacheField)) {
                boolean writeData = PivotFieldUtil.getItemList(cacheField).size() <= 32500;
                if (writeData) {
                    int idx = records.getItemIndex(i, rowIndex);
                    // Each index takes 2 bytes on a wide-index field and 1 byte otherwise. Three
                    // small fields with the second one wide give a 1 + 2 + 1 = 4 byte body.
                    if (cacheField.isWideIndex()) {
                        writeShort(idx);
                    } else {
                        writeByte(idx);
                    }
                }
            }
        }
        writeAll();
    }

    /**
     * EOF closes each cache stream, so every stream ends with exactly one EOF record.
     */
    private void writeEof() throws ConversionException {
        writeHeader((short) 10);
        writeAll();
    }
    
}
