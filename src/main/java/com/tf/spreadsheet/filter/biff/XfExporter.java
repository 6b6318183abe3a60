/*
 * Turns a CellFormat into the packed XF fields. The alignment, line and fill values are mapped
 * back to the file's codes by searching the tables below, colours are cut to 7-bit palette
 * indexes, and each attribute group is compared with base to set the "used" bits. The result is an
 * int array of 16-bit-sized fields, 7 for BIFF8 and 6 for BIFF7, in record order, and the font and
 * format indexes are written before it. formatManager.biff7 chooses the layout.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FormatManager;

/**
 * Packs a cell format of the book into the fields of an XF record after its font and number
 * format indexes (the reverse of the reader's reading of XF records). BIFF8: the type and
 * protection, alignment and rotation, indent and flags (shorts), the line styles and the
 * left/right line colours (two shorts), the top/bottom/diagonal colours with the diagonal style
 * and the fill pattern (an int), the fill colours (a short). BIFF7: six shorts.
 */
public class XfExporter {

    /**
     * Only its biff7 flag is read here; colours go through the static
     * FormatManager.toIndexedColor.
     */
    public final FormatManager formatManager;

    public XfExporter(FormatManager formatManager) {
        this.formatManager = formatManager;
    }

    /** the book's horizontal alignment bits for the file's alignments 0-6 */
    private static final int[] HALIGN = {0, 0x800000, 0x1000000, 0x2000000, 0x4000000, 0x8000000, 0x10000000};
    /** the book's vertical alignment bits for the file's top, center, bottom, justify */
    private static final int[] VALIGN = {0, 0x80000, 0x100000, 0x200000};
    /** the book's line styles by the file's (none, thin, medium ... slanted dash-dot) */
    private static final byte[] LINE = {0, 1, 2, 33, 25, 3, 10, 17, 42, 49, 50, 57, 58, 66};
    /** the book's fill patterns by the file's */
    private static final byte[] FILL = {0, 1, 3, 19, 26, 45, 37, 20, 28, 25, 40, 13, 5, 4, 12, 9, 34, 18, 10};

    /**
     * A value not found in the table gives 0, so an unknown alignment, line or fill is written as
     * the table's first entry.
     */
    private static int indexOf(int[] table, int value) {
        for (int i = 0; i < table.length; i++) {
            if (table[i] == value) {
                return i;
            }
        }
        return 0;
    }

    private static int indexOf(byte[] table, byte value) {
        for (int i = 0; i < table.length; i++) {
            if (table[i] == value) {
                return i;
            }
        }
        return 0;
    }

    private static int line(byte style) {
        return indexOf(LINE, style);
    }

    /**
     * The mask keeps 7 bits, which is the width of every colour field packed below.
     */
    private static int color(byte bookColor) {
        return FormatManager.toIndexedColor(bookColor) & 0x7F;
    }

    /**
     * The XF fields of the format: a cell XF whose parent is the Normal style; the attribute
     * groups that differ from the base format are marked as the cell's own.
     */
    public int[] pack(CellFormat fmt, CellFormat base) {
        int a = fmt.attributes;
        // Attribute bit 0x8000 gives type bit 1, and 0x4000 gives type bit 2.
        int type = ((a & 0x8000) != 0 ? 0x0001 : 0) | ((a & 0x4000) != 0 ? 0x0002 : 0);
        int alc = indexOf(HALIGN, a & 0x3F800000);
        int alcV = indexOf(VALIGN, a & 0x380000);
        boolean wrap = (a & 0x40000) != 0;
        // Non-negative rotations are kept as they are, and negative ones become 90 minus the
        // value: -45 becomes 135.
        int rotation = fmt.rotation >= 0 ? fmt.rotation : 90 - fmt.rotation;
        // The indent comes from attribute bits 5-8, so it ranges from 0 to 15.
        int indent = (a >> 5) & 0x0F;

        // Each bit marks a group that differs from base, and a format equal to base gets 0. The
        // bits go to position 10 of the align short in BIFF7 and of the flags short in BIFF8.
        int used = 0;
        if (fmt.numberFormatIndex != base.numberFormatIndex) {
            used |= 0x01;
        }
        if (fmt.fontIndex != base.fontIndex) {
            used |= 0x02;
        }
        // The alignment group is compared through a mask, and rotation is compared on its own.
        if ((fmt.attributes & 0x3FBFFFE0) != (base.attributes & 0x3FBFFFE0) || fmt.rotation != base.rotation) {
            used |= 0x04;
        }
        if (fmt.topStyle != base.topStyle || fmt.bottomStyle != base.bottomStyle || fmt.leftStyle != base.leftStyle
                || fmt.rightStyle != base.rightStyle || fmt.diagonalStyle != base.diagonalStyle) {
            used |= 0x08;
        }
        if (fmt.fillPattern != base.fillPattern || fmt.clrBtnForegroundColor != base.clrBtnForegroundColor
                || fmt.sheetBackColor != base.sheetBackColor) {
            used |= 0x10;
        }
        if ((fmt.attributes & 0xC000) != (base.attributes & 0xC000)) {
            used |= 0x20;
        }
        int fill = indexOf(FILL, fmt.fillPattern);
        int fore = color(fmt.clrBtnForegroundColor);
        int back = color(fmt.sheetBackColor);

        if (formatManager.biff7) {
            int align = alc | (wrap ? 0x08 : 0) | (alcV << 4) | (used << 10);
            // BIFF7 line styles have 3-bit fields, so any style past index 7 is written as 7. The
            // two ints are split into low and high shorts below.
            int fills = fore | (back << 7) | (fill << 16) | (Math.min(line(fmt.bottomStyle), 7) << 22)
                    | (color(fmt.bottomColor) << 25);
            int borders = Math.min(line(fmt.topStyle), 7) | (Math.min(line(fmt.leftStyle), 7) << 3)
                    | (Math.min(line(fmt.rightStyle), 7) << 6) | (color(fmt.topColor) << 9)
                    | (color(fmt.leftColor) << 16) | (color(fmt.rightColor) << 23);
            return new int[] {type, align, fills & 0xFFFF, fills >>> 16, borders & 0xFFFF, borders >>> 16};
        }
        // The rotation goes in the high byte of the align short and is cut to 8 bits.
        int align = alc | (wrap ? 0x08 : 0) | (alcV << 4) | ((rotation & 0xFF) << 8);
        // Attribute bits 0x20000 and 0x10000 become flag bits 0x10 and 0x20 next to the indent.
        int flags = indent | ((a & 0x20000) != 0 ? 0x10 : 0) | ((a & 0x10000) != 0 ? 0x20 : 0) | (used << 10);
        int lines = line(fmt.leftStyle) | (line(fmt.rightStyle) << 4) | (line(fmt.topStyle) << 8)
                | (line(fmt.bottomStyle) << 12);
        // Only the low two bits of diagonalType are kept, at bits 14-15.
        int sideColors = color(fmt.leftColor) | (color(fmt.rightColor) << 7) | ((fmt.diagonalType & 0x03) << 14);
        // Each colour is 7 bits wide at offsets 0, 7 and 14. The diagonal line style goes at 21
        // and the fill pattern index at 26.
        int colors = color(fmt.topColor) | (color(fmt.bottomColor) << 7) | (color(fmt.diagonalColor) << 14)
                | (line(fmt.diagonalStyle) << 21) | (fill << 26);
        return new int[] {type, align, flags, lines, sideColors, colors, fore | (back << 7)};
    }
}
