package com.tf.spreadsheet.doc.format;

import java.text.DecimalFormat;

/**
 * Font attributes of a cell.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class CellFont extends com.tf.spreadsheet.doc.util.TableItem {

    /** font name string object index */
    public String name;

    /** font size */
    public float size;

    /** color index */
    public byte color;

    /** font family byte */
    public byte family = 2;

    /** underline type */
    public byte attributes;
    

    /** bit fields for special style - bold, italic, subscript ... */
    public byte styleFlags;

    /**
     * Used when querying the screen dpi fails; sizes are then computed at 96 dpi.
     */
    private static int screenDpi = 96;

    /**
     * screen dpi
     */
    static {
        try {
            screenDpi = com.tf.common.awt.AwtUtils.getScreenDpi();
        } catch (Exception e) {
            // use default value
            e.printStackTrace();
        }
    }

    /**
     * default constructor for use by clone()
     *
     * @param fontName
     * @param fontSize
     * @param colorIndex
     * @param attributes
     * @param styleFlags
     * @param fontFamily
     */
    private CellFont(String fontName, float fontSize, byte colorIndex,
            byte attributes, byte styleFlags, byte fontFamily) {
        this.setName(fontName);
        this.setSize(fontSize);
        this.color = colorIndex;
        this.attributes = attributes;
        this.styleFlags = styleFlags;
        this.family = fontFamily;
    }

    /**
     * constructor, initialize all the field values.
     *
     * @param fontName
     *            font name
     * @param fontSize
     *            font size
     * @param colorIndex
     *            color index
     * @param boldStyle
     *            bold style
     * @param italicStyle
     *            italic style
     * @param underlineIndex
     *            underline type
     * @param strike
     *            strike style
     */
    public CellFont(String fontName, float fontSize, byte colorIndex,
            boolean boldStyle, boolean italicStyle, byte underlineIndex,
            boolean strike, byte escapement) {
        this.setName(fontName);
        this.setSize(fontSize);
        this.color = colorIndex;
        this.setBold(boldStyle);
        this.setItalic(italicStyle);
        this.setUnderline(underlineIndex);
        this.setStrikeout(strike);
        this.setEscapement(escapement);
    }

    /**
     * constructor, initialize all the field values.
     *
     * @param fontName
     *            font name
     * @param fontSize
     *            font size
     * @param colorIndex
     *            color index
     * @param boldStyle
     *            bold style
     * @param italicStyle
     *            italic style
     * @param underlineIndex
     *            underline type
     * @param strike
     *            strike style
     */
    public CellFont(String fontName, float fontSize, byte colorIndex,
            boolean boldStyle, boolean italicStyle, byte underlineIndex,
            boolean strike, byte escapement, byte family) {
        this.setName(fontName);
        this.setSize(fontSize);
        this.color = colorIndex;
        this.setBold(boldStyle);
        this.setItalic(italicStyle);
        this.setUnderline(underlineIndex);
        this.setStrikeout(strike);
        this.setEscapement((byte) 0);
        this.family = family;
        // the readers pass the font's character set here (XlsxReadUtil: charSet)
        this.charSet = escapement;
    }

    /**
     * constructor, initialize all the field values.
     *
     * @param fontName
     *            font name
     * @param fontSize
     *            font size
     * @param colorIndex
     *            color index
     * @param boldStyle
     *            bold style
     * @param italicStyle
     *            italic style
     * @param underlineIndex
     *            underline type
     * @param strike
     *            strike style
     */
    public CellFont(String fontName, float fontSize, byte colorIndex,
            boolean boldStyle, boolean italicStyle, byte underlineIndex,
            boolean strike, boolean superScript, boolean subScript) {
        this.setName(fontName);
        this.setSize(fontSize);
        this.color = colorIndex;
        this.setBold(boldStyle);
        this.setItalic(italicStyle);
        this.setStrikeout(strike);
        this.setSuperscript(superScript);
        this.setSubscript(subScript);
        this.setUnderline(underlineIndex);
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public final Object clone() {
        // Passes the raw bit fields straight through, so every flag and the underline bits are
        // copied as they are.
        CellFont copy = new CellFont(this.name, this.size, this.color, this.attributes,
                this.styleFlags, this.family);
        copy.charSet = this.charSet;
        return copy;
    }

    /**
     * Gets the rounded size (font size round value).
     *
     * @return <code>int</code> rounded value.
     */
    public final int getRoundedSize() {
        // Rounds half up; for example, 10.5 becomes 11. Sizes are never negative after setSize, so
        // the truncating cast is enough.
        return (int) (this.size + 0.5);
    }

    /**
     * Returns size format String.
     *
     * @return String A string represents font size.
     */
    public final String formatSize() {
        return new DecimalFormat("0.##").format(this.size);
    }

    /**
     * Gets a bold style flag.
     *
     * @return <code>boolean</code> flag. 
     */
    public final boolean isBold() {
        // styleFlags bits: 0x01 superscript, 0x02 subscript, 0x04 bold, 0x08 italic, 0x10
        // strikeout.
        return (this.styleFlags & 0x04) == 0x04;
    }

    /**
     * Gets a italic style flag.
     *
     * @return boolean
     */
    public final boolean isItalic() {
        return (this.styleFlags & 0x08) == 0x08;
    }

    /**
     * get the integer style code for this font instance.
     *          0 for normal
     *          1 for bold
     *          2 for italic
     * @return integer style code
     */
    public final int getStyleCode() {
        // The result is a bit combination; bold and italic together give 3.
        int rv = 0;

        if (this.isBold()) {
            rv = 1;
        }

        if (this.isItalic()) {
            rv |= 2;
        }

        return rv;
    }

    /**
     * Gets a underline style.
     *
     * @return byte
     */
    public final byte getUnderline() {
        // The underline uses bits 0x23 of attributes; shadow and outline (0x04 and 0x08) are
        // excluded.
        return (byte) (this.attributes & 0x23);
    }

    /**
     * Gets a strike out style flag.
     *
     * @return boolean
     */
    public final boolean isStrikeout() {
        return (this.styleFlags & 0x10) == 0x10;
    }

    /**
     * Gets a superscript flag.
     *
     * @return boolean 
     */
    public final boolean isSuperscript() {
        return (this.styleFlags & 0x01) == 0x01;
    }

    /**
     * Gets a subscript flag.
     *
     * @return boolean
     */
    public final boolean isSubscript() {
        return (this.styleFlags & 0x02) == 0x02;
    }

    /**
     * Sets the font name.
     *
     * @param fontName
     *            A font name.
     */
    public final void setName(String fontName) {
        // A null fontName throws NullPointerException, in every constructor too.
        if (!fontName.equals(this.name)) {
            this.name = fontName;
        }
    }

    /**
     * Sets font size.
     *
     * @param fontSize
     *            A font size range from 0 to 409.
     */
    public final void setSize(float fontSize) {
        // Clamped to the range 0 to 409; for example, 500 is stored as 409.
        if (fontSize < 0f) {
            fontSize = 0f;
        } else if (fontSize > 409f) {
            fontSize = 409f;
        }

        this.size = fontSize;
    }

    /**
     * Sets bold style to this font.
     *
     * @param boldStyle
     *            A bold style flag.
     */
    public final void setBold(boolean boldStyle) {
        this.styleFlags = boldStyle ? (byte) (this.styleFlags | 0x04)
                : (byte) (this.styleFlags & 0xFB);
    }

    /**
     * Sets italic style to this font.
     *
     * @param italicStyle
     *            A italic style flag.
     */
    public final void setItalic(boolean italicStyle) {
        this.styleFlags = italicStyle ? (byte) (this.styleFlags | 0x08)
                : (byte) (this.styleFlags & 0xF7);
    }

    /**
     * Sets underline to this font.
     *
     * @param underline
     *            An underline style.
     */
    public final void setUnderline(byte underline) {
        // Clears the 0x23 underline bits before OR-ing. The value passed is not masked, so any
        // bits outside 0x23 are added as they are.
        this.attributes = (byte) (this.attributes & 0xDC | underline);
    }

    /**
     * Sets a shadow style flag to this font.
     *
     * @param shadow
     *            A shadow style flag.
     */
    public final void setShadow(boolean shadow) {
        this.attributes = shadow ? (byte) (this.attributes | 0x04)
                : (byte) (this.attributes & 0xFB);
    }

    /**
     * Sets an outline style flag to this font.
     * @param outline
     *            An outline style flag.
     */
    public final void setOutline(boolean outline) {
        this.attributes = outline ? (byte) (this.attributes | 0x08)
                : (byte) (this.attributes & 0xF7);
    }

    /**
     * Sets a strike out style flag to this font.
     * @param strikeout
     *            A strike out style flag.
     */
    public final void setStrikeout(boolean strikeout) {
        this.styleFlags = strikeout ? (byte) (this.styleFlags | 0x10)
                : (byte) (this.styleFlags & 0xEF);
    }

    /**
     * Sets this font as superscript.
     *
     * @param superscript
     *            A superscript flag.
     */
    public final void setSuperscript(boolean superscript) {
        this.styleFlags = superscript ? (byte) (this.styleFlags | 0x01)
                : (byte) (this.styleFlags & 0xFE);
    }

    /**
     * Sets this font as subscript.
     *
     * @param subscript
     *            A subscript flag.
     */
    public final void setSubscript(boolean subscript) {
        this.styleFlags = subscript ? (byte) (this.styleFlags | 0x02)
                : (byte) (this.styleFlags & 0xFD);
    }

    /**
     * set the escapement type for this font instance.
     * 
     * @param mode
     */
    private void setEscapement(byte mode) {
        // Escapement shares bits 0x01 and 0x02 with superscript and subscript, so mode 1 means
        // superscript and mode 2 means subscript.
        this.styleFlags = (byte) (this.styleFlags & 0xFC | mode);
    }

    /**
     * Gets font size as pixel unit.
     *
     * @param zoomRatio
     *            The zoom value of sheet.
     * @return float font size pixel unit
     */
    public final float getPixelSize(float zoomRatio) {
        // 72 points (pt) = 1 inch;
        // screen dpi 96 = 1 inch
        // 1 points = 96 / 72.f

        // get real height of subscript and superscript font.
        double rv = !this.isSuperscript() && !this.isSubscript()
                ? computePixels(this.size, zoomRatio)
                : this.getUnderline() >= 33 ? computePixels(this.size, zoomRatio) * 0.74 : computePixels(this.size, zoomRatio) * 0.67;

        return (float) rv;
    }

    /**
     * Converts a font size in points into pixels at the screen dpi.
     *
     * @param fontSize
     * @param zoomRatio
     * @return
     */
    public static float computePixels(float fontSize, float zoomRatio) {
        // Points are 1/72 inch; for example, 12 pt at 96 dpi and zoom 1.0 gives 16 px.
        return (float) screenDpi * fontSize * zoomRatio / 72F;
    }

    /**
     * test whether two CellFont object is equal
     *
     * @param obj
     *            other CellFont to compare
     *
     * @return boolean value, true if these two object is equal
     */
    @Override
    public final boolean equals(Object obj) {
        // Throws ClassCastException for a non-CellFont argument and NullPointerException for null.
        CellFont other = (CellFont) obj;

        // attributes is compared in full, including the shadow and outline bits.
        return this.name.equals(other.name) && this.size == other.size
                && this.color == other.color &&
                this.attributes == other.attributes
                && this.styleFlags == other.styleFlags
                && this.family == other.family;
    }

    /**
     * Returns a String denoting this CellFont instance.
     * 
     * @return the String representation
     */
    @Override
    public final String toString() {
        return "name=" + this.name + ", size=" + this.size + ", color="
                + this.color + ", underline=" + this.getUnderline() + ", bold="
                + this.isBold() + ", italic=" + this.isItalic() + ", family="
                + this.family;
    }

    /** the font's character set (0 ANSI, 1 default, 128 Shift-JIS ...) */
    public byte charSet;
}
