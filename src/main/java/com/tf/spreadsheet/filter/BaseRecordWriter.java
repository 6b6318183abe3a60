/*
 * Fills m_bBuf with one record: writeHeader starts it, the write methods add little-endian fields
 * at m_nOffset, and the positional writes fill in fields afterwards, such as the length at offset
 * 2. None of the writes check the buffer's size, so records that may run long rely on
 * writeContinue, which the subclass provides. The string helpers size and write the count and flag
 * fields of strings that go on across CONTINUE records.
 */
package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.StringExtInfo;
import com.tf.spreadsheet.doc.text.ShortPair;

/**
 * Builds one record at a time in a record buffer: the 4-byte header (type, length) and then the
 * record's data; m_nOffset is the write position in the buffer, so the data's first byte is at
 * offset 4. Numbers are little-endian. The subclass decides where a finished record goes
 * (writeAll) and how data that does not fit goes on in CONTINUE records.
 */
public abstract class BaseRecordWriter {

    /** record buffer: header and data */
    protected byte[] m_bBuf = new byte[8228];
    /** write position in the buffer */
    protected int m_nOffset;

    /**
     * Starts a record of the given type: the length is filled in when the record is written.
     */
    public void writeHeader(short type) {
        // Every record starts the buffer from 0; the previous record must already have been
        // written out.
        m_nOffset = 0;
        m_bBuf[0] = (byte) type;
        m_bBuf[1] = (byte) (type >> 8);
        // The length is written as 0 and must later be set with write(short, 2).
        m_bBuf[2] = 0;
        m_bBuf[3] = 0;
        // Data starts after the 4 header bytes.
        m_nOffset = 4;
    }

    public void write(byte b) {
        m_bBuf[m_nOffset++] = b;
    }

    public void write(short s) {
        // Low byte first, as in every multi-byte write here.
        m_bBuf[m_nOffset++] = (byte) s;
        m_bBuf[m_nOffset++] = (byte) (s >> 8);
    }

    public void write(int i) {
        m_bBuf[m_nOffset++] = (byte) i;
        m_bBuf[m_nOffset++] = (byte) (i >> 8);
        m_bBuf[m_nOffset++] = (byte) (i >> 16);
        m_bBuf[m_nOffset++] = (byte) (i >> 24);
    }

    public void write(long l) {
        // The low 32 bits first, then the high 32.
        write((int) l);
        write((int) (l >>> 32));
    }

    public void write(double d) {
        write(Double.doubleToLongBits(d));
    }

    /**
     * The byte at a position of the record buffer (a field filled in after the data behind it).
     */
    public void write(byte b, int pos) {
        // The write position does not move.
        m_bBuf[pos] = b;
    }

    /**
     * The short at a position of the record buffer (the length field at 2, or a field filled in
     * after the data behind it).
     */
    public void write(short s, int pos) {
        m_bBuf[pos] = (byte) s;
        m_bBuf[pos + 1] = (byte) (s >> 8);
    }

    public void write(byte[] data) {
        write(data, data.length);
    }

    /**
     * The first len bytes of data.
     */
    public void write(byte[] data, int len) {
        write(data, 0, len);
    }

    public void write(byte[] data, int offset, int len) {
        // Like every write here, nothing checks that the bytes fit in the buffer.
        System.arraycopy(data, offset, m_bBuf, m_nOffset, len);
        m_nOffset += len;
    }

    public void writeByte(int b) {
        write((byte) b);
    }

    public void writeShort(int s) {
        write((short) s);
    }

    public void writeInt(int i) {
        write(i);
    }

    /**
     * count bytes of the given value (reserved or unused fields).
     */
    public void skip(int count, int value) {
        for (int i = 0; i < count; i++) {
            // Each byte is (byte) value, so only the low 8 bits of value count.
            m_bBuf[m_nOffset++] = (byte) value;
        }
    }

    /**
     * A font index as the file numbers fonts: there is no font 4, so the book's fonts from the
     * fifth on are one higher; size is the field's width (1 or 2 bytes).
     */
    public void writeFontIndex(short font, int size) {
        // Font 3 stays 3, font 4 becomes 5 and font 10 becomes 11.
        int index = font >= 4 ? font + 1 : font;
        if (size == 1) {
            // A 1-byte field keeps only the low 8 bits of the index.
            write((byte) index);
        } else {
            write((short) index);
        }
    }

    /**
     * The count field of a string part going on in a CONTINUE record: the characters still to
     * come, as a 2-byte count.
     */
    protected void writeLength(int totalLength, int written) {
        // A string of 100 characters with 60 already written gets 40.
        write((short) (totalLength - written));
    }

    /**
     * The fields a string carries besides its characters: its flag (-1: none) and the size of
     * its plain part (-1: none), each a byte for 8-bit text and a short for 16-bit text.
     */
    protected void writeFileEncoding(int flag, int plainStringSize, boolean isUnicode) {
        // 0xFFFFFFFF is -1 as an int, the value that marks the field as absent.
        if (flag != 0xFFFFFFFF) {
            if (isUnicode) {
                write((short) flag);
            } else {
                write((byte) flag);
            }
        }
        if (plainStringSize != 0xFFFFFFFF) {
            if (isUnicode) {
                write((short) plainStringSize);
            } else {
                write((byte) plainStringSize);
            }
        }
    }

    /**
     * The number of those fields (flag, plain part size) present.
     */
    protected int getFileEncodingLength(int flag, int plainStringSize) {
        // Counts fields, not bytes; each field written takes 1 byte, or 2 when isUnicode is set.
        int length = 0;
        if (flag != 0xFFFFFFFF) {
            length++;
        }
        if (plainStringSize != 0xFFFFFFFF) {
            length++;
        }
        return length;
    }

    /**
     * Starts a CONTINUE record when the given number of bytes would not fit in the current one.
     */
    public abstract void writeContinue(int size) throws ConversionException;

    /**
     * Writes a string that may go on in CONTINUE records; gives the string's length in the
     * record.
     */
    public abstract int writeUnicode(StringExtInfo pendingString, String justAppendedString, int bytesWritten,
            boolean isContinueRecord) throws ConversionException;

    /**
     * The formatting runs of a string (character position, font index).
     */
    public abstract void writeRuns(ShortPair[] runs);
}
