/*
 * Reads fields of the current record from m_bBuf, a buffer that a subclass fills with one record's
 * header and data. Every read starts at m_nOffset and moves it past the bytes read, so fields must
 * be read in the order the record stores them. The string readers all end in chars, which decodes
 * either 8-bit or UTF-16LE characters. getPos and setPos turn the buffer offset into a position in
 * the data and back.
 */
package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.EncodedString;
import com.tf.spreadsheet.doc.NameRecord;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Reads the fields of the current record from the record buffer. The buffer holds the 4-byte
 * header (type, length) and then the record's data; m_nOffset is the read position in the buffer,
 * so the data's first byte is at offset 4. Numbers are little-endian; shorts and bytes are read
 * unsigned.
 *
 * Strings: a character count the caller has read, or a count field read here, then (BIFF8) an
 * option byte whose bit 0 tells 16-bit characters from 8-bit ones, bit 3 formatting runs and bit 2
 * extended data. BIFF7 text has no option byte and is 8-bit in the book's code page.
 */
public abstract class BaseRecordReader implements RecordReader {

    /** record buffer: header and data */
    protected byte[] m_bBuf;
    /** read position in the buffer */
    protected int m_nOffset;
    /** length of the current record's data */
    protected int m_nRecordLength;
    /** type of the current record */
    protected int m_nRecordType;

    /** BIFF7 (BIFF5) text is 8-bit without option bytes */
    protected boolean m_biff7;

    /** the encoding of 8-bit text in BIFF7 files */
    protected String m_encoding = "windows-1252";

    public boolean isBiff7() {
        return m_biff7;
    }

    public int getPos() {
        // A position in the record's data: buffer offset 4 is position 0.
        return m_nOffset - 4;
    }

    public void setPos(int position) {
        // Adds 4 to turn a data position back into a buffer offset.
        m_nOffset = position + 4;
    }

    public byte[] getRecord() {
        // Copies only the data, without the header, and leaves the read position where it is.
        byte[] data = new byte[m_nRecordLength];
        System.arraycopy(m_bBuf, 4, data, 0, m_nRecordLength);
        return data;
    }

    public int getRecordLength() {
        return m_nRecordLength;
    }

    public int getRecordType() {
        return m_nRecordType;
    }

    public byte[] read(int size) {
        byte[] b = new byte[size];
        // No check against the record's length; reading past the buffer throws
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(m_bBuf, m_nOffset, b, 0, size);
        m_nOffset += size;
        return b;
    }

    public void skip(int offset) {
        m_nOffset += offset;
    }

    public int readByte() {
        // The mask gives 0 to 255 rather than a signed byte.
        return m_bBuf[m_nOffset++] & 0xFF;
    }

    public int readShort() {
        // Low byte first: bytes 0x34 0x12 give 0x1234, always 0 to 65535.
        int v = (m_bBuf[m_nOffset] & 0xFF) | ((m_bBuf[m_nOffset + 1] & 0xFF) << 8);
        m_nOffset += 2;
        return v;
    }

    /**
     * Reads a count field of cnStr bytes (1 or 2).
     */
    public int readShort(int cnStr) {
        return cnStr == 1 ? readByte() : readShort();
    }

    public int readInt() {
        // Unlike the shorts, the int is signed: bytes FF FF FF FF give -1.
        int v = (m_bBuf[m_nOffset] & 0xFF) | ((m_bBuf[m_nOffset + 1] & 0xFF) << 8)
                | ((m_bBuf[m_nOffset + 2] & 0xFF) << 16) | ((m_bBuf[m_nOffset + 3] & 0xFF) << 24);
        m_nOffset += 4;
        return v;
    }

    public long readLong() {
        // Each half is masked, so the sign of the low half cannot fill the high 32 bits.
        long lo = readInt() & 0xFFFFFFFFL;
        long hi = readInt() & 0xFFFFFFFFL;
        return (hi << 32) | lo;
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads an RK number: bit 0 divides by 100, bit 1 marks a 30-bit integer, else the bits are
     * the high 30 bits of a double.
     */
    public double readRK() {
        int rk = readInt();
        double d;
        // Bit 1 set: the arithmetic shift keeps the sign of the 30-bit integer. 0x192 (100 << 2 |
        // 2) gives 100.
        if ((rk & 0x02) != 0) {
            d = rk >> 2;
        } else {
            // Both flag bits are cleared and the 32 bits become the top of the double; its low 32
            // bits are 0.
            d = Double.longBitsToDouble(((long) (rk & 0xFFFFFFFC)) << 32);
        }
        if ((rk & 0x01) != 0) {
            // The division applies to both forms: 0x193 gives 100 / 100 = 1.0.
            d /= 100;
        }
        return d;
    }

    public int readRow() {
        return readShort();
    }

    public int readCol() {
        return readShort();
    }

    /**
     * A string with a 1-byte character count.
     */
    public String readString() {
        // The 1-byte count comes first and is then used as the character count.
        return readString(readByte());
    }

    /**
     * cch characters: with an option byte in BIFF8, 8-bit in the book's code page in BIFF7.
     */
    public String readString(int strOpt) {
        // In BIFF8 the option byte that follows the count is read to choose 8-bit or 16-bit
        // characters.
        if (!m_biff7) {
            return readUnicode(strOpt);
        }
        return readString(strOpt, m_encoding);
    }

    /**
     * cch 8-bit characters in the given encoding.
     */
    public String readString(int strOpt, String encoding) {
        String s;
        try {
            // strOpt counts bytes here; an unsupported encoding name falls back to ISO-8859-1.
            s = new String(m_bBuf, m_nOffset, strOpt, encoding);
        } catch (UnsupportedEncodingException e) {
            s = new String(m_bBuf, m_nOffset, strOpt, java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        m_nOffset += strOpt;
        return s;
    }

    /**
     * strOpt characters, 16-bit when module is set, without an option byte; IOException when
     * they run past the record.
     */
    public NameRecord readString(boolean module, int strOpt) throws IOException {
        // The data ends at buffer offset 4 + m_nRecordLength. With a length of 10 and the offset
        // at 12, 2 16-bit characters need 4 bytes and 12 + 4 = 16 fits, while 4 characters do not.
        if (m_nOffset + strOpt * (module ? 2 : 1) > 4 + m_nRecordLength) {
            throw new IOException("string runs past the record");
        }
        return new NameRecord(chars(strOpt, module), null, module ? 1 : 0);
    }

    /**
     * A string with a 2-byte character count.
     */
    public String readUnicode() {
        return readUnicode(readShort());
    }

    /**
     * The option byte, then cch characters (formatting runs and extended data skipped).
     */
    public String readUnicode(int strOpt) {
        // Only the text is kept; the 16-bit flag is dropped.
        return readEncodedUnicode(strOpt).text;
    }

    /**
     * cnChars characters stored as the option byte strOpt says.
     */
    public String readUnicode(int strOpt, int cnChars) {
        // No option byte is read here; the caller passes the one it has read.
        return chars(cnChars, (strOpt & 0x01) != 0);
    }

    public EncodedString readEncodedUnicode(int cnChars) {
        return readEncodedUnicode(cnChars, readByte());
    }

    /**
     * The option byte has already been read here; the no-argument form reads it first.
     */
    public EncodedString readEncodedUnicode(int cnChars, int grBit) {
        // The fields come in order: a 2-byte run count, a 4-byte extended data size, the
        // characters, then the runs and the extended data. Option byte 0x09 with 3 runs and 5
        // characters reads 2 + 10 bytes and skips 12 more.
        int runs = (grBit & 0x08) != 0 ? readShort() : 0;
        int ext = (grBit & 0x04) != 0 ? readInt() : 0;
        boolean unicode = (grBit & 0x01) != 0;
        String text = chars(cnChars, unicode);
        // Runs take 4 bytes each; they and the extended data are skipped, not parsed.
        m_nOffset += runs * 4 + ext;
        return new EncodedString(text, unicode);
    }

    private String chars(int count, boolean unicode) {
        String s;
        if (unicode) {
            // 16-bit characters take 2 bytes each, little-endian.
            s = new String(m_bBuf, m_nOffset, count * 2, java.nio.charset.StandardCharsets.UTF_16LE);
            m_nOffset += count * 2;
        } else {
            // ISO-8859-1 maps each byte to the character of the same code, which is how 8-bit
            // BIFF8 text is stored.
            s = new String(m_bBuf, m_nOffset, count, java.nio.charset.StandardCharsets.ISO_8859_1);
            m_nOffset += count;
        }
        return s;
    }
}
