/*
 * Walks past a QSISXTAG record by reading every field and discarding it, so the reader ends after
 * the record while nothing is stored.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;

/**
 * class representing QSISXTAG Record
 * This record contains Toolbar Button information on the PivotTable view when a Pivot Query uses ODBC
 */
public class QSISXTAGRecord extends BiffRecord {
    
    /**
     * Constructor
     * @param reader
     */
    public QSISXTAGRecord(BiffReader reader){
        super(reader);
    }
    
    /** parses this record
     */
    @Override
    public void parse() {
        BiffReader _reader = getReader();
        
        _reader.readShort(); // QSI flags
        _reader.readShort(); // QSI offline
        _reader.readShort(); // QSI enabled
        _reader.readShort(); // QSI grbit
        _reader.readInt(); // QSI ilk
        _reader.readByte(); // VisibleButton 
        _reader.readByte(); // boolean ColumnField
        _reader.readByte(); // boolean RowField
        _reader.readByte(); // boolean PageField
        // The caption length comes from a short read just before it, and that many characters are
        // then read.
        _reader.readUnicode(_reader.readShort()); // Caption of toolbar button
        _reader.readShort(); // Number of fmla's
    }
}
