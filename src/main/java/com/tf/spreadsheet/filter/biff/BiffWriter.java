/*
 * Writes record fields in the byte forms that BIFF uses. BIFF7 text goes out as the file
 * encoding's bytes, and BIFF8 text as a count, an option byte and 8- or 16-bit characters. Tagged
 * strings get their marks put in front, and shared strings are kept from splitting their header
 * across records. Everything goes through the inherited write, writeAll and writeHeader, so the
 * record being built is BiffRecordWriter's state.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.NameRecord;
import com.tf.spreadsheet.doc.StringExtInfo;
import com.tf.spreadsheet.doc.TaggedString;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.spreadsheet.filter.ConversionException;
import com.thinkfree.io.DocumentSession;

import java.io.UnsupportedEncodingException;

import java.awt.Color;

/**
 * The record writer of a BIFF workbook stream: the text fields as BIFF8 stores them (a count,
 * an option byte telling 16-bit characters from 8-bit ones, the characters), BIFF7 text in the
 * file's encoding, colours, and strings long enough to go on in CONTINUE records.
 */
public class BiffWriter extends BiffRecordWriter {

    public BiffWriter(DocumentSession session, Workbook2 book) {
        super(session, book);
    }

    /**
     * 8-bit text (BIFF7) in the file's encoding, without a count.
     */
    public void write(String text) {
        // No count is written, so the caller writes any length field itself.
        write(getBytes(text, getEncoding()));
    }

    private static byte[] getBytes(String text, String encoding) {
        try {
            return text.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            // If the encoding name is unknown, the platform's default charset is used instead of
            // failing.
            return text.getBytes();
        }
    }

    /**
     * The characters of the text without count or option byte: 16-bit, or 8-bit (the low byte
     * of each character).
     */
    public void writeText(String text, boolean unicode) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The low byte comes first, which is little-endian. In 8-bit mode any higher byte is
            // dropped, so a character above 0xFF loses it.
            write((byte) c);
            if (unicode) {
                write((byte) (c >> 8));
            }
        }
    }

    public void writeText(String text) {
        writeText(text, true);
    }

    /**
     * A BIFF8 string with a 1-byte character count.
     */
    public void writeUnicode(String text, String encoding) {
        writeUnicode(text, encoding, 1);
    }

    /**
     * A BIFF8 string: the character count (cnSize bytes: 1, 2, or 0 for none), the option byte
     * and the characters, 8-bit when every character fits a byte.
     */
    public void writeUnicode(String text, String encoding, int cnSize) {
        if (cnSize == 1) {
            // The count is cast to a byte, so a text longer than 255 characters needs cnSize 2.
            write((byte) text.length());
        } else if (cnSize == 2) {
            write((short) text.length());
        }
        // The option byte is 1 when DocUtils.needsUnicode says 16-bit characters are needed,
        // otherwise 0, and writeText then takes the same choice.
        boolean unicode = DocUtils.needsUnicode(text);
        write((byte) (unicode ? 0x01 : 0x00));
        writeText(text, unicode);
    }

    /**
     * A string with its encoding marks (a virtual path's type and subtype characters, -1 when
     * absent) before the text; the count (cnSize bytes) only when withCount. Gives the number of
     * characters, for a caller that writes the count elsewhere.
     */
    public int writeUnicode(TaggedString tagged, String encoding, int cnSize, boolean withCount) {
        StringBuilder s = new StringBuilder();
        if (tagged.typeCode != -1) {
            s.append((char) tagged.typeCode);
        }
        if (tagged.subTypeCode != -1) {
            s.append((char) tagged.subTypeCode);
        }
        s.append(tagged.text);
        String text = s.toString();
        // When withCount is false, cnSize 0 is passed, so no count is written. The returned length
        // still includes the mark characters: both marks set with the text "ab" gives 4.
        writeUnicode(text, encoding, withCount ? cnSize : 0);
        return text.length();
    }

    /**
     * A shared string (SST) with its formatting runs: a string the record has no room for goes
     * on in CONTINUE records.
     */
    public void writeUnicode(NameRecord record, String encoding) throws ConversionException {
        // A record without text is written as an empty string with count 0.
        String text = record.text == null ? "" : record.text;
        // the count, the option byte and the run count stay in one record
        if (m_nOffset + 5 > 8228) {
            // When fewer than 5 bytes are left before offset 8228, the current record is closed
            // and a new one with type 60 is begun. The two-byte count, the option byte and the run
            // count then start in the same record.
            writeAll();
            writeHeader((short) 60);
        }
        // The count is two bytes here, and the call below passes cnSize 0 and withCount false, so
        // it is not written twice.
        write((short) text.length());
        writeUnicode(new StringExtInfo(text, record.runs), text, 0, false);
    }

    /**
     * A colour as red, green, blue and a zero byte.
     */
    public void writeRGB(Color color) {
        // The Color components are 0-255, so each fits one byte without loss.
        write((byte) color.getRed());
        write((byte) color.getGreen());
        write((byte) color.getBlue());
        write((byte) 0);
    }
}
