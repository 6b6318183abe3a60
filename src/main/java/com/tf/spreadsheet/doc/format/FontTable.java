package com.tf.spreadsheet.doc.format;

import com.tf.common.font.FontManager;

/**
 * <code>FontTable</code> represents the table of cell fonts.
 */
public final class FontTable extends com.tf.spreadsheet.doc.util.ItemTable
        implements
            ShapeMatrixUtil {
    /**
     * Read once when the class loads; later changes in DefaultFont do not affect it.
     */
    public static final int defaultSize = DefaultFont.getSize();
    public String defaultFontName;

    public FontTable() {
        defaultFontName = FontManager.getDefaultFontNameForCalc();
        // The table starts with one default font at index 0, using colour index 0x38.
        setItems(new CellFont[]{new CellFont(defaultFontName, (short) defaultSize,
                (byte) 0x38, false, false, (byte) 0, false, (byte) 0x0)}, 1);
    }

    /**
     * scale the font size for a specific font with this index
     *
     * @param index
     * @return the index of new scaled font
     */
    /**
     * The index of the book's default font: the table starts with it.
     */
    public final short getDefaultIndex() {
        return 0;
    }

    public final short scaleFont(short index, float scale) {
        CellFont oldFont = (CellFont) getItem(index);
        // Works on a clone, so the original entry is left unchanged; the scaled size is clamped by
        // setSize.
        CellFont newFont = (CellFont) oldFont.clone();
        newFont
                .setSize(oldFont.size
                        * scale);
        return (short) addItem(newFont);
    }

    /**
     * The font at the index (the default font for an index the table does not have).
     */
    public final CellFont getFont(int index) {
        return (CellFont) getItem(index);
    }

    /**
     * The index of an equal font, the font added at the end when there is none.
     */
    public final int addFont(CellFont font) {
        return addItem(font);
    }

    public final short addHeaderFont() {
        // Adds a font with colour 0x0D and underline type 1. Each call appends a new entry.
        return (short) addItem(new CellFont(defaultFontName,
                (short) defaultSize, (byte) 0x0D, false, false, (byte) 0x01,
                false, (byte) 0x00));
    }
}
