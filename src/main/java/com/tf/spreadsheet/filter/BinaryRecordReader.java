/*
 * Keeps a byte buffer and a read position; subclasses supply the end-of-stream test and the step
 * to the next record.
 */
package com.tf.spreadsheet.filter;

/**
 * Reads a record stream held in a byte buffer: m_bBuf holds the bytes, m_nOffset is the read
 * position. A subclass says when the stream ends and how it moves on to the next record.
 */
public abstract class BinaryRecordReader {

    /** the bytes read */
    protected byte[] m_bBuf;
    /** the read position in m_bBuf */
    protected int m_nOffset;

    /**
     * The byte at the read position, unsigned; the position moves on by one.
     */
    public int readByte() {
        // No bounds check: reading past m_bBuf throws ArrayIndexOutOfBoundsException.
        return m_bBuf[m_nOffset++] & 0xFF;
    }

    /**
     * Whether bytes are left to read.
     */
    public abstract boolean isNotEOF();

    /**
     * Moves on to the next record.
     */
    protected abstract void readRecord();
}
