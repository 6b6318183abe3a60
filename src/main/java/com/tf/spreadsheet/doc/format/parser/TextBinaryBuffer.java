package com.tf.spreadsheet.doc.format.parser;

import com.tf.common.i18n.CodePageEncodings;
import com.tf.common.i18n.DefaultEncodingProvider;

import java.io.UnsupportedEncodingException;

/**
 * Binary buffer for text based allocation.
 * 
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class TextBinaryBuffer extends BinaryBuffer {
    /**
     * Constructor.
     */
    public TextBinaryBuffer() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param size
     *            the buffer size
     */
    public TextBinaryBuffer(final int size) {
        super(size);
    }

    /**
     * Write String.
     * 
     * @param src
     *            the String
     */
    public final void writeString(final String src) {

        // In order to write the string, remember the charset.
        final String encoding = TextBinaryBuffer.resolveCharset();

        // Uses the same charset lookup as readString, so what is written here can be read back.
        byte[] buf;
        try {
            buf = src.getBytes(encoding);
        } catch (final UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the resolved name is unsupported.
            buf = src.getBytes();
        }

        // Reserves room for a one-byte length and the text at once, one more byte than that
        // needs; a longer length grows the buffer as it is written.
        ensureCapacity(2 + buf.length);
        // A length below 255 takes one byte; a longer one is written as 255 followed by the
        // length as an int, which readString reads back. UTF-16 lengths are even, so a one-byte
        // length is never 255.
        if (buf.length < 255) {
            writeByte((byte) buf.length);
        } else {
            writeByte((byte) 255);
            writeInt(buf.length);
        }
        writeBytes(buf);
    }

    /**
     * Resolve the character set.
     * 
     * @return the character set
     */
    private static String resolveCharset() {

        // Resolve the encoding from code page 1200, else use the default encoding.
        final String encoding =
                CodePageEncodings.getEncoding(1200);
        // Uses code page 1200 when it maps to an encoding, and the provider's default otherwise.
        return (encoding != null) ? encoding : DefaultEncodingProvider.getDefaultEncoding();
    }

    /**
     * Reads a double value.
     * 
     * @return the double value
     */
    public final double readDouble() {

        // Each 32-bit half is masked to an unsigned long before the shift by 32, so a
        // sign-extended low half cannot spill into the high bits.
        final double res =
                Double.longBitsToDouble(((buffer[position] & 0xff
                        | (buffer[position + 1] & 0xff) << 8 | (buffer[position + 2] & 0xffL) << 16 | (buffer[position + 3] & 0xffL) << 24) & 0xffffffffL)
                        | (((buffer[position + 4] & 0xff) | (buffer[position + 5] & 0xff) << 8 | (buffer[position + 6] & 0xffL) << 16 | (buffer[position + 7] & 0xffL) << 24) & 0xffffffffL) << 32);
        position += 8;

        return res;
    }

    /**
     * Reads a String of the given byte length.
     * 
     * @param txo_len
     *            the byte length of the String, or 255 when the length follows as an int
     * 
     * @return the String
     */
    public final String readString(int txo_len) {

        if (txo_len == 255) {
            txo_len = readInt();
        }

        // Move past the string bytes.
        position += txo_len;

        // Position was already moved past the string, so the start offset is position minus
        // txo_len.
        String enc_label = TextBinaryBuffer.resolveCharset();

        String buf;
        try {
            // A txo_len that runs past the array throws IndexOutOfBoundsException, but position
            // has already moved.
            buf = new String(buffer, position - txo_len, txo_len, enc_label);
        } catch (final UnsupportedEncodingException e) {
            buf = new String(buffer, position - txo_len, txo_len);
        }

        return buf;
    }

    /**
     * Check if the bit0 is set.
     * 
     * @param data
     *            the byte data
     * @return check result
     */
    public static final boolean isBit0Set(final byte data) {
        return 0x01 == (data & 0x01);
    }

    /**
     * Check if the bit1 is set.
     * 
     * @param data
     *            the byte data
     * @return check result
     */
    public static final boolean isBit1Set(final byte data) {
        return 0x02 == (data & 0x02);
    }

    /**
     * Check if the bit2 is set.
     * 
     * @param data
     *            the byte data
     * @return check result
     */
    public static final boolean isBit2Set(final byte data) {
        return 0x04 == (data & 0x04);
    }

}
