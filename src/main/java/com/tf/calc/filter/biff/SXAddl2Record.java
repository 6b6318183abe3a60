/*
 * Reads the header of a continuation record and hands the rest to a handler. It skips a 4-byte id,
 * reads a 1-byte opcode and gets a handler for it from the shared AddlClassFactory. That handler
 * is given the next byte and the reader to parse the remaining data.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;

/**
 * class representing SXAdd Record
 * This record contains additional information for a pivot table view.
 * This is a continuation of a previous additional information-containing SXAddl record within this sub-stream.
 */
public class SXAddl2Record extends BiffRecord {

    /**
     * Constructor
     * @param reader
     */
    public SXAddl2Record(BiffReader reader) {
        super(reader);
    }

    /**
     * parses this class
     */
    @Override
	public void parse(){
        BiffReader _reader = getReader();
        _reader.readInt(); // sxaddl id: 4bytes
        short opcode = (short) _reader.readByte(); // sxo: SXAddl opcode 1byte; like an sax content handler
        AddlClassFactory af = AddlClassFactory.getInstance();
        AddlRecordContractSet il = af.create(opcode);
        // The byte after the opcode is widened to a short and passed as the handler's first
        // argument.
        il.parse((short)_reader.readByte(), _reader);
    }

}
