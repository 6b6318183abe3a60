/*
 * Collects output bytes in a buffer that grows in 256-byte steps. It appends little-endian shorts,
 * ints, strings and raw bytes at position, and can patch shorts and ints at a given offset. It
 * also copies bytes from the inherited m_bBuf at m_nOffset, so reading and writing advance
 * together. Records whose contents are filled in later are queued in pending, and getObjects hands
 * each one m_nOffset until it reports itself done.
 */
package com.tf.spreadsheet.filter;

import com.tf.base.TFLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes record data into a growable byte buffer.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class RecordWriter extends BinaryRecordReader {

    /**
     * Index of the next byte to write in buffer; every append advances it.
     */
    protected int position;
    /**
     * Upper bound for m_nOffset in isNotEOF.
     */
    protected int length;

    protected int lastType;
    protected byte lastByte; // the last byte value

    /**
     * Within this class it always equals buffer.length, since getObject raises it by 256 just
     * before each reallocation.
     */
    private int capacity = 256;
    protected byte[] buffer = new byte[capacity];
    protected List pending = new ArrayList();

    // Ensures that the buffer can take the given number of bytes at the current position.
    private void getObject(int length) {
        // The >= test keeps at least one byte free past the write. With a 256-byte buffer,
        // position 250 and length 6 give 256 >= 256, so the buffer grows to 512.
        while (position + length >= buffer.length) {
            final byte[] temp = new byte[capacity];
            System.arraycopy(buffer, 0, temp, 0, buffer.length);
            capacity += 256;
            buffer = new byte[capacity];
            System.arraycopy(temp, 0, buffer, 0, temp.length);
        }
    }

    protected final void size() {
        // Copies one byte from the input to the output and remembers it in lastByte.
        lastByte = (byte) readByte();
        writeByte(lastByte);
    }

    protected final void writeByte(byte b) {
        getObject(1);
        buffer[position++] = b;
    }

    protected final void writeShort(short s) {
        getObject(2);
        buffer[position++] = (byte) s;
        buffer[position++] = (byte) (s >> 8);
    }

    protected final void putShort(int pos, short s) {
        getObject(2);
        buffer[pos] = (byte) s;
        buffer[pos + 1] = (byte) (s >> 8);
    }

    protected final void putInt(int pos, int i) {
        // Writes i as a 4-byte little-endian int at pos.
        getObject(4);
        buffer[pos] = (byte) i;
        buffer[pos + 1] = (byte) (i >> 8);
        buffer[pos + 2] = (byte) (i >> 16);
        buffer[pos + 3] = (byte) (i >> 24);
    }

    protected final void grow(int i) {
        getObject(4);
        buffer[position++] = (byte) i;
        buffer[position++] = (byte) (i >> 8);
        buffer[position++] = (byte) (i >> 16);
        buffer[position++] = (byte) (i >> 24);
    }

    protected final void writePascalString(String str) {
        getObject(1);
        byte[] b = str.getBytes();
        writeByte((byte) b.length);
        writeBytes(b);
    }

    protected final void writeString(String str, int cnSize) {
        boolean bMulti = false;

        for (int i = 0; i < str.length(); i++) {
            // Any char above 0x7F switches the whole string to two-byte UTF-16LE output and sets
            // the option byte to 1.
            if (str.charAt(i) > 0x7f) {
                bMulti = true;
                break;
            }
        }

        int strOpt = 0;

        if (bMulti) {
            strOpt |= 1;
        }

        int cnChars = str.length();

        // Number of Characters
        if (cnSize == 1) {
            // The count is in chars, not bytes: "ab" with cnSize 2 gives 02 00, then option byte
            // 00, then the bytes from getBytes().
            writeByte((byte) cnChars);
        } else {
            writeShort((short) cnChars);
        }

        // Option Flags
        writeByte((byte) strOpt);

        if (bMulti) {
            byte[] ascBytes;
            try {
                ascBytes = str.getBytes("UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the default charset if UTF-16LE is unavailable.
                ascBytes = str.getBytes();
            }
            writeBytes(ascBytes);
        } else {
            byte[] ascBytes = str.getBytes();
            writeBytes(ascBytes);
        }
    }

    protected final void writeBytes(byte[] b) {
        int len = b.length;
        getObject(len);
        System.arraycopy(b, 0, buffer, position, len);
        position += len;
    }

    protected final void setCapacity(int len) {
        getObject(len);
        try {
            // On a copy failure only a warning is logged; both offsets still advance by len.
            System.arraycopy(m_bBuf, m_nOffset, buffer, position, len);
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.CALC, "FormulaRWriter.writeRecord()");
        }
        m_nOffset += len;
        position += len;
    }

    protected static boolean isOne(int presLength) {
        return presLength == 1;
    }

    @Override
    public boolean isNotEOF() {
        // True while the read offset lies between 0 and length-1.
        return m_nOffset >= 0 && m_nOffset < length;
    }

    @Override
    protected void readRecord() {}

    protected final void addPending(int pos, int type, int size, boolean isFrt) {
        pending.add(new PendingRecord(this, pos, type, size, isFrt));
    }

    protected final void addPending(int pos, int type, int size) {
        addPending(pos, type, size, false);
    }

    protected final void getObjects() {
        for (int i = 0; i < pending.size(); i++) {
            PendingRecord p = (PendingRecord) pending.get(i);
            // Finished entries are removed, and i is decremented so the element shifted into slot
            // i is not skipped.
            if (p.process(m_nOffset)) {
                pending.remove(i);
                i--;
            }
        }
    }
}
