/*
 * Holds constant record bodies for the BIFF8 and BIFF7 writers, in pairs of one per format. The
 * BIFF8 cell XFs are 20 bytes long and the BIFF7 ones 16. The STYLE_XF arrays are two bytes
 * shorter than these because they leave out the leading font index, which comes before them for
 * each outline style. BUILTIN_STYLE_XFS_* hold five full XFs in the order of XFs 16-20. Each
 * differs only in its number format, so both arrays are built by helpers instead of written out.
 * BUILTIN_FORMAT_IDS only lists the ids; the format text comes from elsewhere.
 */
package com.tf.spreadsheet.filter.biff;

/**
 * The fixed record data a BIFF workbook stream is written with: the BOF records, the style
 * XFs every book starts with, the built-in STYLE records and the built-in number formats
 * written as FORMAT records. The XFs are numbered as Excel numbers them: 0 the Normal style,
 * 1-14 the outline styles, 15 the default cell XF, 16-20 the Comma, Comma [0], Currency,
 * Currency [0] and Percent styles, the book's own cell formats from 21 on.
 */
public final class BiffConstants {

    /**
     * Only constants and static helpers, so no instance is ever made.
     */
    private BiffConstants() {
    }

    /** BOF of the workbook globals: BIFF8, globals, build, year, file history, lowest version */
    public static final byte[] BOOK_BOF_BIFF8 = {
        0x00, 0x06, 0x05, 0x00, (byte) 0xD3, 0x10, (byte) 0xCC, 0x07,
        (byte) 0xC1, 0x00, 0x01, 0x00, 0x06, 0x04, 0x00, 0x00};

    /** BOF of a worksheet (BIFF8) */
    public static final byte[] SHEET_BOF_BIFF8 = {
        0x00, 0x06, 0x10, 0x00, (byte) 0xD3, 0x10, (byte) 0xCC, 0x07,
        (byte) 0xC1, 0x00, 0x01, 0x00, 0x06, 0x04, 0x00, 0x00};

    /** BOF of a chart substream (BIFF8): the worksheet's with type 0x0020, chart */
    public static final byte[] CHART_BOF = {
        0x00, 0x06, 0x20, 0x00, (byte) 0xD3, 0x10, (byte) 0xCC, 0x07,
        (byte) 0xC1, 0x00, 0x01, 0x00, 0x06, 0x04, 0x00, 0x00};

    /** BOF of the workbook globals: BIFF5/7, globals, build, year */
    public static final byte[] BOOK_BOF_BIFF7 = {
        0x00, 0x05, 0x05, 0x00, (byte) 0xBB, 0x0D, (byte) 0xCC, 0x07};

    /** BOF of a worksheet (BIFF5/7) */
    public static final byte[] SHEET_BOF_BIFF7 = {
        0x00, 0x05, 0x10, 0x00, (byte) 0xBB, 0x0D, (byte) 0xCC, 0x07};

    /**
     * XF 0, the Normal style (BIFF8): font 0, General, a locked style XF without parent, bottom
     * aligned, no borders, automatic fill colours.
     */
    public static final byte[] FIRST_XF_BIFF8 = {
        0x00, 0x00, 0x00, 0x00, (byte) 0xF5, (byte) 0xFF, 0x20, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xC0, 0x20};

    /** XF 0, the Normal style (BIFF7) */
    public static final byte[] FIRST_XF_BIFF7 = {
        0x00, 0x00, 0x00, 0x00, (byte) 0xF5, (byte) 0xFF, 0x20, 0x00,
        (byte) 0xC0, 0x20, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * An outline style XF (1-14) after its font index (BIFF8): General, a style XF, bottom
     * aligned, only its font used.
     */
    public static final byte[] STYLE_XF_BIFF8 = {
        0x00, 0x00, (byte) 0xF5, (byte) 0xFF, 0x20, 0x00, 0x00, (byte) 0xF4,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xC0, 0x20};

    /** an outline style XF after its font index (BIFF7) */
    public static final byte[] STYLE_XF_BIFF7 = {
        0x00, 0x00, (byte) 0xF5, (byte) 0xFF, 0x20, (byte) 0xF4,
        (byte) 0xC0, 0x20, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /** XFs 16-20 (BIFF8): font 1 with the formats 43, 41, 44, 42 and 9 */
    public static final byte[][] BUILTIN_STYLE_XFS_BIFF8 = {
        builtinStyleXf8(43), builtinStyleXf8(41), builtinStyleXf8(44), builtinStyleXf8(42), builtinStyleXf8(9)};

    /** XFs 16-20 (BIFF7) */
    public static final byte[][] BUILTIN_STYLE_XFS_BIFF7 = {
        builtinStyleXf7(43), builtinStyleXf7(41), builtinStyleXf7(44), builtinStyleXf7(42), builtinStyleXf7(9)};

    /**
     * Builds a full 20-byte BIFF8 XF in which only the third byte varies. The first short is font
     * 1 and the second is the number format, both little-endian, so format 43 is stored as the
     * bytes 43, 0. The cast keeps only the low byte, so the ids passed in must stay below 256. 43,
     * 41, 44, 42 and 9 all do.
     */
    private static byte[] builtinStyleXf8(int format) {
        return new byte[] {0x01, 0x00, (byte) format, 0x00, (byte) 0xF5, (byte) 0xFF, 0x20, 0x00, 0x00, (byte) 0xF8,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xC0, 0x20};
    }

    /**
     * Builds the 16-byte BIFF7 counterpart, with the same font and format shorts at the front and
     * the same limit of 255 on the format id.
     */
    private static byte[] builtinStyleXf7(int format) {
        return new byte[] {0x01, 0x00, (byte) format, 0x00, (byte) 0xF5, (byte) 0xFF, 0x20, (byte) 0xF8,
            (byte) 0xC0, 0x20, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    }

    /**
     * The built-in STYLE records: the style XF (with the built-in mark 0x8000), the built-in
     * style's number and its outline level: Comma, Comma [0], Currency, Currency [0], Normal,
     * Percent.
     */
    public static final byte[][] STYLE_RECORDS = {
        {0x10, (byte) 0x80, 0x03, (byte) 0xFF},
        {0x11, (byte) 0x80, 0x06, (byte) 0xFF},
        {0x12, (byte) 0x80, 0x04, (byte) 0xFF},
        {0x13, (byte) 0x80, 0x07, (byte) 0xFF},
        {0x00, (byte) 0x80, 0x00, (byte) 0xFF},
        {0x14, (byte) 0x80, 0x05, (byte) 0xFF}};

    /**
     * The built-in number formats a book writes as FORMAT records (their text depends on the
     * book's currency): the currency formats 5-8 and the accounting formats 41-44.
     */
    public static final int[] BUILTIN_FORMAT_IDS = {5, 6, 7, 8, 42, 41, 44, 43};
}
