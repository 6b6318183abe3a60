/*
 * Walks a book formula token by token and rewrites each operand into the file's layout, either
 * BIFF7 or BIFF8. Every call to export starts a fresh buffer in out, and the protected write
 * helpers and overridable writeString, writeName and writeExternSheet all append to it. Subclasses
 * change only how an operand is encoded, so the token bytes, their order and the way the loop ends
 * stay the same. The result is built only after the loop, when the length of the tokens is known.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.doc.formula.FormulaReader;
import com.tf.spreadsheet.doc.formula.FormulaTokenTypes;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Turns the book's formula tokens into a parsed formula as a BIFF file stores it (the reverse
 * of the reader's conversion): the same token ids in the same order, rows and columns as the
 * file's 16-bit fields with their relative flags in the column (BIFF8), text with a character
 * count and option byte, names with their reserved bytes. References to other sheets keep the
 * book's reference index, which the writer writes as the EXTERNSHEET table in the same order.
 * The result starts with the 2-byte length of the tokens.
 */
public class FormulaExporter {

    protected final boolean biff7;
    protected final Workbook2 book;
    protected ByteArrayOutputStream out;

    public FormulaExporter(boolean biff7, Workbook2 book) {
        this.biff7 = biff7;
        this.book = book;
    }

    /**
     * The file's parsed formula for the book's formula (with its 2-byte length); null for
     * none.
     */
    public byte[] export(byte[] formula) {
        // A missing formula gives null and never an empty array.
        if (formula == null) {
            return null;
        }
        // out is replaced on each call, so one exporter can be reused from formula to formula, but
        // only one export may run at a time.
        out = new ByteArrayOutputStream();
        FormulaReader r = new FormulaReader(book, formula);
        // The book formula begins with a 2-byte length that r.position already counts. With a
        // length of 7, the tokens take positions 2 to 8 and the loop stops at 9.
        int end = 2 + r.readUnsignedShort();
        while (r.position < end) {
            byte t = r.readByte();
            // The byte t is always written unchanged. base only chooses how many operand bytes
            // follow, so token variants with the same base share a case.
            int base = FormulaTokenTypes.base(t);
            switch (base) {
            case 0x17: // STR
                out.write(t);
                // The book stores a string as a 2-byte count and the characters. writeString turns
                // this into the file's 1-byte count form.
                writeString(r.readString(r.readUnsignedShort()));
                break;
            case 0x19: // ATTR
                out.write(t);
                copy(r, 3);
                break;
            case 0x1C: // ERR: the book's error code, the file's error byte
                out.write(t);
                // The book's error code is converted, while the token byte before it is copied as
                // it stands.
                out.write(ErrorCodes.toCellError(r.readByte()));
                break;
            case 0x1D: // BOOL
                out.write(t);
                copy(r, 1);
                break;
            case 0x1E: // INT
            case 0x21: // FUNC
                out.write(t);
                copy(r, 2);
                break;
            case 0x1F: // NUM
                out.write(t);
                copy(r, 8);
                break;
            case 0x22: // FUNCVAR
                out.write(t);
                copy(r, 3);
                break;
            case 0x23: // NAME: the name's number and the reserved bytes
                out.write(t);
                writeName(r.readUnsignedShort());
                break;
            case 0x24: // REF
                out.write(t);
                // Each coordinate is a 4-byte int in the book, which may carry the RELATIVE bit.
                // The row is read first, then the column.
                writeCell(r.readInt(), r.readInt());
                break;
            case 0x25: { // AREA
                out.write(t);
                // The operands are read as first row, first column, last row, last column. Java
                // evaluates the last two arguments left to right, which keeps this order.
                int r1 = r.readInt();
                int c1 = r.readInt();
                writeArea(r1, c1, r.readInt(), r.readInt());
                break;
            }
            case 0x3A: { // REF3D
                out.write(t);
                // The sheet index comes before the cell, and a subclass may turn it into a
                // different number of bytes.
                writeExternSheet(r.readUnsignedShort());
                int row = r.readInt();
                writeCell(row, r.readInt());
                break;
            }
            case 0x3B: { // AREA3D
                out.write(t);
                writeExternSheet(r.readUnsignedShort());
                int r1 = r.readInt();
                int c1 = r.readInt();
                writeArea(r1, c1, r.readInt(), r.readInt());
                break;
            }
            default:
                // operators, parentheses and missing arguments are the token alone
                out.write(t);
                break;
            }
        }
        byte[] tokens = out.toByteArray();
        byte[] result = new byte[tokens.length + 2];
        // The count is little-endian and counts only the token bytes, not its own two.
        result[0] = (byte) tokens.length;
        result[1] = (byte) (tokens.length >> 8);
        System.arraycopy(tokens, 0, result, 2, tokens.length);
        return result;
    }

    private void copy(FormulaReader r, int count) {
        for (int i = 0; i < count; i++) {
            out.write(r.readByte());
        }
    }

    /**
     * Writes low byte first. ByteArrayOutputStream.write(int) keeps only the low eight bits of
     * each.
     */
    protected final void writeShort(int v) {
        out.write(v);
        out.write(v >> 8);
    }

    /**
     * A string token's text: the count, (BIFF8) the option byte, the characters.
     */
    protected void writeString(String s) {
        // The count is a single byte, since only the low eight bits of the length are kept.
        out.write(s.length());
        if (biff7) {
            // BIFF7 text is Latin-1. getBytes replaces characters outside it with '?', so the byte
            // count still equals the character count.
            byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
            out.write(b, 0, b.length);
            return;
        }
        // A single character above 0xFF makes the whole string 16-bit: "é" (0xE9) stays 8-bit, and
        // "€" (0x20AC) makes the string wide.
        boolean wide = false;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xFF) {
                wide = true;
            }
        }
        out.write(wide ? 1 : 0);
        byte[] b = s.getBytes(wide ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    /**
     * A name token's operand: the one-based name number, then the reserved bytes (2 in BIFF8,
     * 12 in BIFF7).
     */
    protected void writeName(int index) {
        writeShort(index);
        // BIFF7 adds 12 zero bytes and BIFF8 2 after the 2-byte name number.
        for (int i = biff7 ? 12 : 2; i > 0; i--) {
            out.write(0);
        }
    }

    /**
     * The sheet part of a 3-D reference: the book's reference index (the EXTERNSHEET entry).
     */
    protected void writeExternSheet(int xti) {
        // The base class copies the book's index as it is. Biff7FormulaUnparser replaces it with
        // its own numbering.
        writeShort(xti);
    }

    private static boolean relative(int v) {
        // The book keeps the relative flag inside the coordinate value itself, and value() strips
        // it off before the number is written.
        return (v & FormulaReader.RELATIVE) != 0;
    }

    private static int value(int v) {
        return v & ~FormulaReader.RELATIVE;
    }

    private void writeCell(int row, int col) {
        if (biff7) {
            // BIFF7 puts both flags in the row's top two bits, keeping 14 bits of row, and writes
            // the column as one byte.
            writeShort(value(row) & 0x3FFF | (relative(row) ? 0x8000 : 0) | (relative(col) ? 0x4000 : 0));
            out.write(value(col));
        } else {
            // BIFF8 writes the full 16-bit row and puts the flags in the column: row 5 relative
            // with column 2 gives 5, then 0x8002.
            writeShort(value(row));
            writeShort(value(col) & 0x3FFF | (relative(row) ? 0x8000 : 0) | (relative(col) ? 0x4000 : 0));
        }
    }

    private void writeArea(int r1, int c1, int r2, int c2) {
        if (biff7) {
            // BIFF7 writes both rows first, each with its own flags, and then both one-byte
            // columns.
            writeShort(value(r1) & 0x3FFF | (relative(r1) ? 0x8000 : 0) | (relative(c1) ? 0x4000 : 0));
            writeShort(value(r2) & 0x3FFF | (relative(r2) ? 0x8000 : 0) | (relative(c2) ? 0x4000 : 0));
            out.write(value(c1));
            out.write(value(c2));
        } else {
            // BIFF8 orders the area as first row, last row, first column, last column. This
            // differs from the order the book stores them in.
            writeShort(value(r1));
            writeShort(value(r2));
            writeShort(value(c1) & 0x3FFF | (relative(r1) ? 0x8000 : 0) | (relative(c1) ? 0x4000 : 0));
            writeShort(value(c2) & 0x3FFF | (relative(r2) ? 0x8000 : 0) | (relative(c2) ? 0x4000 : 0));
        }
    }
}
