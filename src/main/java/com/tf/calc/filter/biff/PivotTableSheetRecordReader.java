/*
 * Reads one pivot table view from a BIFF sub-stream into a new PivotTableModel that getPtModel
 * returns afterwards. readSubStream fixes the order. The view header comes first: it builds the
 * model and sets the count fields that size every later loop. Then each field's SXVD, SXVI and
 * SXVDEX records follow, then the axis, page, data-field and line-item records, and finally the
 * extra properties. Most helpers start by calling reader.readRecord(), but sxview and sxex read
 * from whatever record is current, so the calls must not be reordered. The counts, the item count
 * of the current field and the line-item byte buffer are shared state across calls.
 */
package com.tf.calc.filter.biff;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotAxis;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotCacheList;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotDataFieldList;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotItem2;
import com.tf.calc.doc.pivot.PivotLineItemList;
import com.tf.calc.doc.pivot.PivotNaming;
import com.tf.calc.doc.pivot.PivotPageFieldList;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.calc.doc.pivot.PivotTableOptions;
import com.tf.calc.doc.util.CalcResources;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The reader that reads view information on the PivotTable
 */
public class PivotTableSheetRecordReader extends SubStreamRecordReader implements ISXADDLContstant{
    
    /** the PivotTableModel */
    protected PivotTableModel ptModel;
    /** the number of fields */
    protected int fieldCount, fieldItemCount;
    /** the number of fields on x-axis */
    protected int rowFieldCount;
    /** the number of fields on y-axis */
    protected int colFieldCount;
    /** the number of fields on z-axis */
    protected int pageFieldCount;
    /** the number of the DATA aggregate fields */
    protected int dataFieldCount;
    /** the number of the row line items */
    protected int rowLineCount;
    /** the number of the column line items */
    protected int colLineCount;
    /** the plain data buffer for SXLI Record */
    protected byte[] bytes = null; 
    /** the CalcSheet the PivotTable on */
    protected CalcSheet sheet;
    /** In Biff9 model, the additional EXTPIVOTTBL Records follows, 
     * (1) for each pivot field there is an SXFDEXT record, and
     * (2) for a PivotTable view that defines data fields there are CGPIVOT and CGPIVOTITEM records.
     * isXL9 is used to recognize whether XL version is 9 or greater. */
    protected boolean isXL9;
    
    /**
     * Constructor
     * @param reader
     * @param sheet
     * @param isXL9 true if the model is Biff9 or greater
     */
    public PivotTableSheetRecordReader(BiffReader reader, CalcSheet sheet, boolean isXL9){
        // The reader is shared: every helper below advances it, and later reads depend on where
        // earlier ones stopped.
        super(reader);
        this.sheet = sheet;
        this.isXL9 = isXL9;
    }
    
    /**
     * Reads the PivotTable information in the sub stream
     * @throws IOException
     */
    @Override
    public void readSubStream() throws IOException {
        int i = 0;
        // Atrribute and source range Record
        sxview();
        
        // SXVD Fields
        for(i = 0; i < fieldCount; i++){
            // sxvd overwrites fieldItemCount, so the inner loop runs once for each item of the
            // field just read.
            PivotField pField = sxvd();
            for(int j = 0; j < fieldItemCount; j++){
                // SXVI
                PivotItem2 item = sxvi();
                
                // Every SXVI is read so the stream stays aligned, but only items whose flags have
                // zero low 16 bits are kept on the field.
                if((short)item.flags == 0){
                    // inline item
                    pField.addItem(item);
                    if(item.isHidden()){
                        pField.hasHiddenItems = true;
                    }
                }
            }
            // SXVDEX Field Extended Info
            sxvdex(pField);
            
            // Fields are added in record order, after their items and extension info are filled
            // in.
            ptModel.addField(pField);
        }
        
        // Annalyze X axis fields
        if(rowFieldCount > 0){
            sxivd(ptModel.rowAxis, rowFieldCount);
        }
        
        // Annalyze Y axis fields
        if(colFieldCount > 0){
            sxivd(ptModel.columnAxis, colFieldCount);
        }
        
        // Annalyze Z axis fields
        if(pageFieldCount >0){
            sxpi(ptModel.pageFields, pageFieldCount);
        }
        
        // Annalyze DATA aggregation fields
        for(i = 0; i < dataFieldCount; i++){
            sxdi(ptModel.dataFieldList);
        }
        
        // read approximately SXLI Record
        if(rowLineCount != 0){
            // The row line items start in a new record. sxli then leaves the reader on the first
            // record after that record's CONTINUE chain.
            this.reader.readRecord();
            sxli(ptModel.rowAxis, rowLineCount);
        }
        
        if(colLineCount != 0){
            // When row line items were read, the record sxli stopped on is already current, so no
            // extra readRecord is done here.
            if(rowLineCount == 0){
                this.reader.readRecord();
            }
            sxli(ptModel.columnAxis, colLineCount);
        }
        
        // With no line items at all, this moves to the record that sxex reads. Otherwise sxli has
        // already left that record current.
        if(rowLineCount == 0 && colLineCount == 0){
            this.reader.readRecord();
        }
        
        // read approximately SXEX
        sxex();
    }
    
    /**
     * SXVIEW record reader
     */
    protected void sxview() {
        // The current record must already be the view header, because this method does not call
        // readRecord.
        int firstRow = reader.readRow();
        int lastRow = reader.readRow(); // last row
        int firstColumn = reader.readCol();
        int lastColumn = reader.readCol(); // last column
        reader.readShort();
        reader.readShort();
        reader.readShort();
        int cacheId = reader.readShort(); // index to PivotCache
        reader.readShort();
        // Only the low 8 bits are kept; for example 0x0102 becomes 2.
        int dataType = (byte) reader.readShort();
        reader.readShort();
        fieldCount = reader.readShort();
        rowFieldCount = reader.readShort();
        colFieldCount = reader.readShort();
        pageFieldCount = reader.readShort();
        dataFieldCount = reader.readShort();
        rowLineCount = reader.readShort();
        colLineCount = reader.readShort();
        // This value is not used as a string length; it is stored unchanged as options.viewFlags
        // below.
        int strlen1 = reader.readShort();
        reader.readShort();
        // These two lengths size the name and auto-format strings read at the end of the record.
        int strlen2 = reader.readShort();
        int strlen3 = reader.readShort();
        
        CalcDocument document = sheet.getDocument();
        PivotCacheList pivotCacheList = document.pivotCaches;
        PivotCache pivotCache = pivotCacheList.getPivotCache(cacheId);
        CellRange destRange = new CellRange(firstRow, firstColumn, lastRow, lastColumn);
        // The model is created before the strings are read, so the failure path below can still
        // give it a name.
        ptModel = new PivotTableModel(pivotCache, destRange, sheet, null, false);
        
        // This must run after the counts above are set and ptModel exists.
        processDisplayImmediateItemsOption();
        
        pivotCacheList.markUsed(pivotCache);

        // dataType
        ptModel.dataType = (byte) dataType;
        
        PivotTableOptions options = ptModel.options;
        
        options.viewFlags = (short) strlen1;
        
        try{
            // Each string is preceded by a flag byte whose low bit chooses two-byte characters.
            boolean useUnicode1 = (reader.readByte() & 1) == 1;
            String firstText = reader.readString(useUnicode1, strlen2).text;
            
            boolean useUnicode2 = (reader.readByte() & 1) == 1;
            String autoFormat = reader.readString(useUnicode2, strlen3).text;
            
            ptModel.name = firstText;
            ptModel.setAutoFormat(autoFormat);
            
        }catch(IOException e){
            // On failure the name becomes a resource string plus the incremented shared counter; a
            // counter of 2 gives a suffix of 3. The auto-format is then left unset, and a name
            // already read is replaced.
            ptModel.name = CalcResources.getString("ID_POPUP_ITEM_PIVOTTABLE") + (++PivotNaming.counter);
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }
    
    /**
     * In case of displayImmediateItems is false, if this option is true, 
     * the PivotTable dataField cannot know dataType .
     */
    protected void processDisplayImmediateItemsOption(){
        // For example, 2 row fields with 0 row line items turns the option off; otherwise the
        // model's setting is left as it is.
        if((rowFieldCount != 0 && rowLineCount == 0)
                || (colFieldCount != 0 && colLineCount == 0)){
            ptModel.options.setDisplayImmediateItems(false);  // displayImmediateItems
        }
    }
    
    /**
     * SXVD reader
     * @throws IOException
     */
    protected PivotField sxvd() throws IOException {
        this.reader.readRecord();
        PivotField pField = new PivotField();
        
        int fieldAxis = reader.readShort();
        reader.readShort(); // unused short
        int groupCount = reader.readShort();
        // This instance field drives the item loop in readSubStream.
        fieldItemCount = reader.readShort();
        pField.subtotals = groupCount;
        
        int fieldNameLen = reader.readShort();
        // A length of 0xFFFF marks an absent title, so neither the flag byte nor any text is read.
        // If reading fails, the title stays unset and parsing goes on.
        if(fieldNameLen != 0xFFFF){
            boolean useUnicode = (reader.readByte() & 1) == 1;
            
            try{
                String fieldtitle = reader.readString(useUnicode, fieldNameLen).text;
                pField.title = fieldtitle;
            }catch(IOException e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        pField.axis = (byte)fieldAxis;
        
        return pField;
    }
    
    /**
     * SXVI reader
     * @throws IOException
     */
    protected PivotItem2 sxvi() throws IOException {
        this.reader.readRecord();
        
        int grbit = reader.readShort();
        int nCache = reader.readShort();
        int ichz = reader.readShort();
        // grbit is cut to a byte and passed as the item flags, together with the third short.
        PivotItem2 item = new PivotItem2((byte)grbit, ichz);
        item.attributes = (byte)nCache;
        // Collapsed items are marked to hide their detail.
        if(item.isCollapsed()){
            item.setHideDetail(true);
        }
        
        int sxnameLen = reader.readShort();
        if(sxnameLen != 0xFFFF){
            boolean useUnicode = (reader.readByte() & 1) == 1;
            
            try{
                String itemName = reader.readString(useUnicode, sxnameLen).text;
                item.name = itemName;
            }catch(IOException e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        return item;
    }
    
    /**
     * SXVDEX reader
     * @param pField the PivotField has the FieldExtension
     * @throws IOException
     */
    protected void sxvdex(PivotField pField) throws IOException{
        this.reader.readRecord();
        
        int ichz = reader.readShort();
        // These two values are single bytes, unlike the shorts around them.
        int dataTypeAttrib = reader.readByte();
        int grbit = reader.readByte();
        int latestVersion = reader.readShort();
        int oldestVersion = reader.readShort();
        int dataTypeOld = reader.readShort();
        
        pField.extFlags = ichz;
        pField.dataTypeAttrib = (byte)dataTypeAttrib;
        pField.grbit = (short)grbit;
        pField.latestVersion = (short)latestVersion;
        pField.oldestVersion = (short)oldestVersion;
        pField.dataTypeOld = (short)dataTypeOld;
        
        // Only the Biff9-or-later form has the extra length, two skipped ints and an optional
        // formula string.
        if(isXL9){
            int len = reader.readShort();  // SXFDEXT9
            reader.readInt();
            reader.readInt();
            
            if(len != 0xFFFF){
                boolean useUnicode = (reader.readByte() & 1) != 1 ? false : true;
                
                try{
                    String formula = reader.readString(useUnicode, len).text;
                    pField.formula = formula;
                }catch(IOException e){
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }catch(Exception e){
                }
            }
        }
    }
    
    /**
     * SXIVD reader for row-fields or column-fields
     * @throws IOException
     */
    protected void sxivd(PivotAxis axis, int itemCount) throws IOException {
        this.reader.readRecord();
        
        // One record holds all itemCount shorts, and each is added to the axis in order.
        for(int i = 0; i < itemCount; i++){
            int fields = reader.readShort();
            axis.addField((short)fields);
        }
    }
    
    /**
     * SXPI reader for page-fields
     * @throws IOException
     */
    protected void sxpi(PivotPageFieldList pageFieldList, int count) throws IOException {
        this.reader.readRecord();
        
        for(int i = 0; i < count; i++){
            // Each entry is three shorts. The first both adds the page field and keys its selected
            // item, the second is that item, and the third is skipped.
            int info = reader.readShort();
            int fieldx = reader.readShort();
            reader.readShort();
            
            pageFieldList.addField(info);
            pageFieldList.setSelectedItem(info, fieldx);
        }
    }
    
    /**
     * SXDI reader for data fields
     * @param dataFieldList
     * @throws IOException
     */
    protected void sxdi(PivotDataFieldList dataFieldList) throws IOException {
        this.reader.readRecord();
        
        int fld = reader.readShort();
        int aggFunc = reader.readShort();
        int flags = reader.readShort();
        int baseFld = reader.readShort();
        int baseIndex = reader.readShort();
        int info = reader.readShort();
        int len = reader.readShort();
        
        PivotDataField dataField = new PivotDataField(fld, (byte)flags);
        dataField.aggregation = (byte)aggFunc;
        dataField.baseField = baseFld;
        dataField.baseItem = baseIndex;
        dataField.info = (short)info;
        
        // The field is added before its name is read, so a failed name read still leaves it in the
        // list.
        dataFieldList.add(dataField);
        
        // 0xFFFF means there is no name string.
        if(len != 0xFFFF){
            boolean useUnicode = (reader.readByte() & 1) != 1 ? false : true;
            
            try{
                String name = reader.readString(useUnicode, len).text;
                dataField.name = name;
            }catch(IOException e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
    }
    
    /**
     * SXLI record reader
     * in case of lineItems is larger than 8224 bytes, CONTINUE record must be collected.
     */
    protected void collectRecordBytes(){
        // The whole body of the current record is appended to bytes. For example, an 8224-byte
        // buffer plus a 100-byte CONTINUE record grows to 8324 bytes.
        byte[] tmp = reader.read(reader.getRecordLength());
        if(bytes == null){
            bytes = new byte[tmp.length];
            System.arraycopy(tmp, 0, bytes, 0, tmp.length);
        }else{
            byte[] bytes2 = new byte[bytes.length + tmp.length];
            System.arraycopy(bytes, 0, bytes2, 0, bytes.length);
            System.arraycopy(tmp, 0, bytes2, bytes.length, tmp.length);
            bytes = bytes2;
        }
    }

    protected void sxli(PivotAxis axis, int length) throws IOException{
        // The current record must be the SXLI record itself.
        collectRecordBytes();
        
        for(;;){
            this.reader.readRecord();
			// Type 60 records are appended as continuations. The first record of any other type
			// ends the loop and stays current for the caller's next step.
			if(reader.getRecordType() != 60) { // CONTINUE record
				break;
			}else{
			    collectRecordBytes();
			}
		}
        
        // The axis field count tells the parser how many field entries each line item holds.
        int readerClass = axis.getFieldCount();
        ArrayList lineItemList = new ArrayList();
        SXLIRecord sxliRecord = new SXLIRecord(bytes, lineItemList, readerClass, length);
        sxliRecord.parse();
        
        ((PivotLineItemList)axis).setLineItems(lineItemList);
        
        // The buffer is cleared so that the next axis's sxli starts with an empty buffer instead
        // of appending to this one.
        bytes = null;
    }
    
    /**
     * Reads additional properties for pivot table
     */
    protected void sxex(){
        // The fixed header is read first, and the strings follow in a fixed order. Each string is
        // present only when its length is not 0xFFFF, so skipping one keeps the next aligned.
        reader.readShort();
        int sxnamelen1 = reader.readShort();
        int sxnamelen2 = reader.readShort();
        int sxnamelen3 = reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        int pivotStreamId = reader.readShort();
        // rowHeaderItems is stored directly, while the last three header values are used as the
        // lengths of the three style strings below.
        int rowHeaderItems = reader.readShort();
        int colHeaderItems = reader.readShort();
        int emptyCell = reader.readShort();
        int missingItem = reader.readShort();
        
        PivotTableOptions options = ptModel.options;
        
        options.pivotStreamId = pivotStreamId;
        options.rowHeaderItems = rowHeaderItems;
        
        if(sxnamelen1 != 0xFFFF){
            boolean useUnicode = (reader.readByte() & 1) == 1;
            try{
                options.errorString = reader.readString(useUnicode, sxnamelen1).text;
            }catch(IOException e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        
        if(sxnamelen2 != 0xFFFF){
            boolean useUnicode = (reader.readByte() & 1) == 1;
            try{
                options.nullString = reader.readString(useUnicode, sxnamelen2).text;
            }catch(IOException e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        
        if(sxnamelen3 != 0xFFFF){
            boolean useUnicode = (reader.readByte() & 1) == 1;
            try{
                options.tag = reader.readString(useUnicode, sxnamelen3).text;
            }catch(IOException e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        
        if(colHeaderItems != 0xFFFF){
            boolean useUnicode = (reader.readByte() & 1) == 1;
            try{
                options.pageFieldStyle = reader.readString(useUnicode, colHeaderItems).text;
            }catch(IOException e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        
        if(emptyCell != 0xFFFF){
            boolean useUnicode = (reader.readByte() & 1) == 1;
            try{
                options.tableStyle = reader.readString(useUnicode, emptyCell).text;
            }catch(IOException e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        
        if(missingItem != 0xFFFF){
            boolean useUnicode = (reader.readByte() & 1) == 1;
            try{
                options.vacateStyle = reader.readString(useUnicode, missingItem).text;
            }catch(IOException e){
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
    }
    
    /**
     * Returns the PivotTableModel
     * @return
     */
    public PivotTableModel getPtModel(){
        // This is null until readSubStream has run sxview.
        return ptModel;
    }
}
