/*
 * Copies part of an SXVIEWEX9 record into the given model's options. Two reserved shorts and
 * grbit8 are skipped. Then grbit9 and the stream id are stored, followed by an optional Unicode
 * string whose length is read first.
 */
package com.tf.calc.filter.biff;

import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.calc.doc.pivot.PivotTableOptions;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;

/**
 * class representing SXVIEWEX9 Record
 * This record contains additional information for a pivot table view.
 */
public class SXVIEWEX9Record extends BiffRecord {
    /**
     * The model must be set, because parse writes into its options.
     */
    PivotTableModel ptModel;
    
    /**
     * Constructor
     * @param reader
     */
    public SXVIEWEX9Record(BiffReader reader, PivotTableModel ptModel) {
        super(reader);
        this.ptModel = ptModel;
    }

    /**
     * parses the stream
     */
    @Override
    public void parse() {
        BiffReader _reader = getReader();
        
        _reader.readShort(); // reserved: 2bytes
        _reader.readShort(); // 2bytes
        _reader.readInt(); // grbit8: 4bytes
        int grbit9 = _reader.readInt(); // grbit9
        short streamID = (short)_reader.readShort();

        PivotTableOptions options = ptModel.options;
        options.grbit9 = grbit9;
        options.streamID = streamID;

        int cchSXPIVOTEX = _reader.readShort(); // cchSXPIVOTX // 2bytes
        // A zero length reads nothing and leaves sxString unchanged.
        if(0 != cchSXPIVOTEX) {
            options.sxString = _reader.readUnicode(cchSXPIVOTEX);
        }
    }
}
