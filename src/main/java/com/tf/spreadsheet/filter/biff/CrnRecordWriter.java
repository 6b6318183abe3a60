/*
 * Builds CRN records one row at a time. Each addRow writes a whole record: header, column range,
 * row, then one typed entry per cached value. It then closes the record with writeAll and counts
 * it in cellCount, which is the number of records, not of values. A row of three values adds 1.
 * Strings are written in the BIFF7 or BIFF8 form that the biff7 flag chooses.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.CachedValue;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.filter.ConversionException;
import com.thinkfree.io.DocumentSession;

import java.util.List;

/**
 * Collects the CRN records of one sheet of a linked book (the cached values of a run of cells
 * in a row) for the XCT record that counts them; the writer copies its record data after the
 * XCT.
 */
public class CrnRecordWriter extends BiffWriter {

    /**
     * The encoding is passed to writeUnicode for BIFF8 strings only.
     */
    private final String encoding;
    private final boolean biff7;
    /** the number of CRN records written (the XCT's count) */
    public int cellCount;

    public CrnRecordWriter(String encoding, boolean biff7, DocumentSession session, Workbook2 book) {
        super(session, book);
        this.encoding = encoding;
        this.biff7 = biff7;
    }

    /**
     * A CRN record: last and first column, the row, then each value ([MS-XLS] SerAr): its type,
     * then 8 bytes of number, boolean or error (with 7 reserved bytes), or the string.
     */
    public void addRow(int lastCol, int firstCol, int row, List values) throws ConversionException {
        // Each call starts its own record with type 90, so one call makes exactly one record
        // whatever the number of values.
        writeHeader((short) 90);
        // Both columns are single bytes, so only their low eight bits are kept.
        write((byte) lastCol);
        write((byte) firstCol);
        write((short) row);
        for (int i = 0; i < values.size(); i++) {
            CachedValue v = (CachedValue) values.get(i);
            write((byte) v.type);
            switch (v.type) {
            case 1:
                write(((Number) v.value).doubleValue());
                break;
            case 2:
                String text = (String) v.value;
                // BIFF7 writes a one-byte character count and then the text in the writer's file
                // encoding. BIFF8 writes a two-byte count, the option byte and the characters.
                if (biff7) {
                    write((byte) text.length());
                    write(text);
                } else {
                    writeUnicode(text, encoding, 2);
                }
                break;
            // Types 4 and 16 keep their value in one byte, and seven zero bytes pad the entry to
            // the same eight bytes a number takes.
            case 4:
            case 16:
                write((byte) ((Number) v.value).intValue());
                skip(7, 0);
                break;
            // Any other type is written as eight zero bytes after its type byte.
            default:
                skip(8, 0);
                break;
            }
        }
        writeAll();
        cellCount++;
    }
}
