/*
 * Base class for readers that take their records from one shared BiffReader. Subclasses implement
 * readSubStream and read through the protected reader field.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;

import java.io.IOException;

/**
 * The abstract class which reads BIFF sub substream.
 * This class was used for reading information of PivotTable.
 */
public abstract class SubStreamRecordReader {
    protected BiffReader reader;
    
    public SubStreamRecordReader(BiffReader reader){
        this.reader = reader;
    }
    
    /**
     * Reads the sub stream
     * @throws IOException
     */
    public abstract void readSubStream() throws IOException;
}
