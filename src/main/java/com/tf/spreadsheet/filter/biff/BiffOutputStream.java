/*
 * Passes every byte written through to the target and adds it to size. The writer can then take
 * the current stream position for offsets that other records must point at. Flush and close go
 * straight to the target.
 */
package com.tf.spreadsheet.filter.biff;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream the records go to: hands the bytes on to its target and counts them, as the
 * offsets of records (BOF, DBCELL, INDEX) are stream positions.
 */
public class BiffOutputStream extends OutputStream {

    /** where the bytes go */
    public final OutputStream target;
    /** the number of bytes written */
    public int size;

    public BiffOutputStream(OutputStream target) {
        this.target = target;
    }

    @Override
    public void write(int b) throws IOException {
        target.write(b);
        // The count goes up only after the target accepts the byte, so a write that throws leaves
        // size unchanged.
        size++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
        // OutputStream.write(byte[]) goes through this method, so whole arrays are counted once,
        // by len.
        size += len;
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void close() throws IOException {
        target.close();
    }
}
