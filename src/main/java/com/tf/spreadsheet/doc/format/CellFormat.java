package com.tf.spreadsheet.doc.format;

/**
 * <code>CellFormat</code> represents formatting information for a cell
 *  in cell table of the spreadsheet.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class CellFormat extends SheetViewState implements ShapeMatrixUtil {

    /** reference index to the cell styles table */
    public short parentStyle;

    /** reference index to the font table */
    public short fontIndex;

    /**
     * bit fields of alignment, indent and cell flags
     */
    public int attributes;

    /**
     * border type for top edge */
    public byte topStyle;

    /**
     * border type for right edge */
    public byte rightStyle;

    /**
     * border type for left edge */
    public byte leftStyle;

    /**
     * border type for bottom edge */
    public byte bottomStyle;

    /**
     * border type for diagonal */
    public byte diagonalStyle;

    /**
     * border color for diagonal */
    public byte diagonalColor;

    /** the text's rotation in degrees (0 for none) */
    public short rotation;

    /** the diagonal lines drawn: 1 top-left to bottom-right, 2 bottom-left to top-right, 3 both */
    public byte diagonalType;

    /**
     * border color for top edge */
    public byte topColor;

    /**
     * border color for right edge */
    public byte rightColor;

    /**
     * border color for left edge */
    public byte leftColor;

    /**
     * border color for bottom edge */
    public byte bottomColor;

    /**
     * fill pattern index */
    public byte fillPattern;

    /** gradient */
    public GradientFill extraInfo = null;

    /** the cell with this formatting will be locked / unlock */
    public boolean locked;

    /**
     * default constructor for use by clone()
     *
     * @param parentStyle
     * @param fontIndex
     * @param attributes
     * @param topStyle
     * @param topColor
     * @param leftStyle
     * @param leftColor
     * @param rightStyle
     * @param rightColor
     * @param bottomStyle
     * @param bottomColor
     * @param diagonalStyle
     * @param diagonalColor
     * @param fillPattern
     * @param sheetBackColor
     * @param clrBtnColor
     * @param clrBtnForegroundColor
     */
    private CellFormat(short parentStyle, short fontIndex, int attributes,
            byte topStyle, byte topColor, byte leftStyle, byte leftColor,
            byte rightStyle, byte rightColor, byte bottomStyle,
            byte bottomColor, byte diagonalStyle, byte diagonalColor,
            byte fillPattern, byte sheetBackColor, byte clrBtnColor,
            byte clrBtnForegroundColor) {
        super(sheetBackColor, clrBtnColor, clrBtnForegroundColor);
        this.parentStyle = parentStyle;
        this.fontIndex = fontIndex;
        this.attributes = attributes;
        // Sets the raw attributes without decoding them; locked and extraInfo keep their defaults,
        // so clone copies those two afterwards.
        this.setBorders(topStyle, topColor, leftStyle, leftColor, rightStyle,
                rightColor, bottomStyle, bottomColor, diagonalStyle,
                diagonalColor, fillPattern);
    }

    /**
     * constructor of CellFormat with all the properties.
     *
     * @param parentStyle
     * @param fontIndex
     * @param horizontalAlign
     * @param verticalAlign
     * @param wrapText
     * @param elevation
     * @param indent
     * @param shrink
     * @param merge
     * @param topStyle
     * @param topColor
     * @param leftStyle
     * @param leftColor
     * @param rightStyle
     * @param rightColor
     * @param bottomStyle
     * @param bottomColor
     * @param diagonalStyle
     * @param diagonalColor
     * @param fillPattern
     * @param lock
     * @param hideFormula
     * @param protectCell
     * @param extraAlignment
     */
    public CellFormat(short parentStyle, short fontIndex, int horizontalAlign,
            int verticalAlign, boolean wrapText, byte elevation,
            short indent, boolean shrink, boolean merge, byte topStyle,
            byte topColor, byte leftStyle, byte leftColor, byte rightStyle,
            byte rightColor, byte bottomStyle, byte bottomColor,
            byte diagonalStyle, byte diagonalColor, byte fillPattern,
            byte sheetBackColor, byte clrBtnColor, byte clrBtnForegroundColor,
            boolean lock, boolean hideFormula, boolean protectCell,
            int extraAlignment) {
        super(sheetBackColor, clrBtnColor, clrBtnForegroundColor);
        this.parentStyle = parentStyle;
        this.fontIndex = fontIndex;

        // attributes layout: low 5 bits are alignment, 0x1FE0 is the indent (shifted by 5), and
        // then 0x4000 hide formula, 0x8000 lock, 0x10000 merge, 0x20000 shrink, 0x40000 wrap and
        // 0x40000000 protect. The alignment, elevation and extra arguments are OR-ed in as given.
        this.attributes = (protectCell ? 0x40000000 : 0) |
                horizontalAlign | verticalAlign |
                (wrapText ? 0x40000 : 0) | (shrink ? 0x20000 : 0) |
                (merge ? 0x10000 : 0) | (lock ? 0x8000 : 0) |
                (hideFormula ? 0x4000 : 0) | (indent << 0x05) | elevation |
                extraAlignment;
        this.setBorders(topStyle, topColor, leftStyle, leftColor, rightStyle,
                rightColor, bottomStyle, bottomColor, diagonalStyle,
                diagonalColor, fillPattern);
    }

    @Override
    public final String toString() {
        return "[CellFormat] - " + this.parentStyle + "," + this.fontIndex +
                "," + this.attributes + "," + this.topStyle + "," +
                this.topColor + "," + this.leftStyle + "," + this.leftColor +
                "," + this.rightStyle + "," + this.rightColor + "," +
                this.bottomStyle + "," + this.bottomColor +
                this.diagonalStyle + "," + this.diagonalColor + "," +
                this.fillPattern;
    }

    /**
     * Creates a default CellFormat object, one with default values.
     *
     * @return a CellFormat obejct with default values
     */
    public static final CellFormat createDefault() {
        // The vertical alignment 0x080000 and the lock flag (0x8000) are set; the colours 0x39, 0
        // and 0x38 go to the sheet-view super constructor.
        CellFormat defaultFormat = new CellFormat((short) 0x0000, // ixfStyle;
                (short) 0x0000, // iFont
                0x0,
                0x080000,
                false, (byte) 0x00,
                (short) 0x0000,
                false, false, (byte) 0x00, // bt top
                (byte) 0x00, // bc top
                (byte) 0x00, // bt left
                (byte) 0x00, // bc left
                (byte) 0x00, // bt right
                (byte) 0x00, // bc right
                (byte) 0x00, // bt bottom
                (byte) 0x00, // bc bottom
                (byte) 0x00, // diagonal type
                (byte) 0x00, // diagonal color
                (byte) 0x00, // IDV_FILL_PATTERN
                (byte) 0x39,
                (byte) 0x00,
                (byte) 0x38,
                true, false, false, 0);
        return defaultFormat;
    }

    /**
     * Creates a copy of this CellFormat.
     *
     * @return a copied CellFormat object.
     */
    @Override
    public final Object clone() {
        CellFormat copy = new CellFormat(this.parentStyle, this.fontIndex,
                this.attributes, this.topStyle, this.topColor, this.leftStyle,
                this.leftColor, this.rightStyle, this.rightColor,
                this.bottomStyle, this.bottomColor, this.diagonalStyle,
                this.diagonalColor, this.fillPattern, this.sheetBackColor, this.clrBtnColor,
                this.clrBtnForegroundColor);
        copy.locked = this.locked;
        copy.diagonalType = this.diagonalType;
        copy.rotation = this.rotation;
        copy.numberFormatIndex = this.numberFormatIndex;
        // Shares the same GradientFill instance rather than copying it.
        copy.extraInfo = this.extraInfo;
        return copy;
    }

    /**
     * sets all the borders of the <code>CellFormat</code> object.
     *
     * @param topType
     * @param topColor
     * @param leftType
     * @param leftColor
     * @param rightType
     * @param rightColor
     * @param bottomType
     * @param bottomColor
     * @param diagonalType
     * @param diagonalColor
     * @param fillPattern
     */
    public final void setBorders(byte topType, byte topColor, byte leftType,
            byte leftColor, byte rightType, byte rightColor, byte bottomType,
            byte bottomColor, byte diagonalType, byte diagonalColor,
            byte fillPattern) {
        this.topStyle = topType;
        this.topColor = topColor;
        this.leftStyle = leftType;
        this.leftColor = leftColor;
        this.rightStyle = rightType;
        this.rightColor = rightColor;
        this.bottomStyle = bottomType;
        this.bottomColor = bottomColor;
        this.diagonalStyle = diagonalType;
        this.diagonalColor = diagonalColor;
        this.fillPattern = fillPattern;
    }

    /**
     * querys wheather there are borders for this cell format.
     *
     * @return true if there are borders in this style, otherwise false
     */
    public final boolean hasBorders() {
        // The fill pattern counts as a border here, so a fill-only format reports true.
        return this.topStyle != 0 || this.topColor != 0 ||
                this.bottomStyle != 0 || this.bottomColor != 0 ||
                this.leftStyle != 0 || this.leftColor != 0 ||
                this.rightStyle != 0 || this.rightColor != 0 ||
                this.diagonalStyle != 0 || this.diagonalColor != 0 ||
                this.fillPattern != 0;
    }

    /**
     * Gets text alignment.
     *
     * @return horizontal alignment.
     */
    public final short getRotation() {
        return rotation;
    }

    /** The indent level setStyleIndex sets (the indent bits, as getIndent reads them). */
    public final byte getAlignment() {
        return (byte) ((this.attributes & 0x1FE0) >>> 0x05);
    }

    /**
     * Returns whether the text is wrapped.
     *
     * @return true if the text is wrapped, otherwise false
     */
    public final boolean isWrapText() {
        return (this.attributes & 0x40000) == 0x40000;
    }

    /**
     * is shrink to fit the text
     * @return
     */
    public final boolean isShrinkToFit() {
        return (this.attributes & 0x20000) == 0x20000;
    }

    /**
     * Returns whether to mege the cell.
     *
     * @return true if the cell is merged, otherwise false
     */
    public final boolean isMerged() {
        return (this.attributes & 0x10000) == 0x10000;
    }

    /**
     * Returns text indent level.
     *
     * @return text indent.
     */
    public final short getIndent() {
        // For example, attributes 0x60 gives an indent of 3.
        return (short) ((this.attributes & 0x1FE0) >>> 0x5);
    }

    /**
     * querys whether this cell is hidden or locked
     *
     * @return true if this cell is hidden or locked, otherwise false
     */
    public final boolean isHiddenLocked() {
        return (this.attributes & 0x8000) == 0x8000;
    }

    /**
     * querys whether this cell is hidden.
     *
     * @return true if this cell is hidden, otherwise false
     */
    public final boolean isHiddenFormula() {
        return (this.attributes & 0x4000) == 0x4000;
    }

    /**
     * hide or lock the cell
     *
     * @param lock
     */
    public final void setHiddenLocked(boolean lock) {
        if (lock) {
            this.attributes |= 0x8000;
        } else {
            // Clears only bit 0x8000 and leaves every other field unchanged.
            this.attributes &= 0xFFFF7FFF;
        }
    }

    /**
     * hde the formula of the cell
     *
     * @param hide
     */
    public final void setHiddenFormula(boolean hide) {
        if (hide) {
            this.attributes |= 0x4000;
        } else {
            this.attributes &= 0xFFFFBFFF;
        }
    }

    /**
     * merge the cell
     *
     * @param merge
     */
    public final void setMerged(boolean merge) {
        if (merge) {
            this.attributes |= 0x10000;
        } else {
            this.attributes &= 0xFFFEFFFF;
        }
    }

    /**
     * wrap text for this cell with this format
     *
     * @param wrap
     */
    public final void setWrapText(boolean wrap) {
        if (wrap) {
            this.attributes |= 0x40000;
        } else {
            this.attributes &= 0xFFFBFFFF;
        }
    }

    /** shrink to fit to text of this cell **/
    public final void setShrinkToFit(boolean shrinkToFit) {
        if (shrinkToFit) {
            this.attributes |= 0x20000;
        } else {
            this.attributes &= 0xFFFDFFFF;
        }
    }

    /**
     * set the bit-masks for all fill information.
     *
     * @param mask
     */
    public final void setFillBits(int mask) {
        // Clears bits 0x00780000 before OR-ing in the mask, which is not masked itself.
        this.attributes = this.attributes & 0xFF87FFFF | mask;
    }

    /**
     * set the bit-flags for border information.
     *
     * @param mask
     */
    public final void setBorderBits(int mask) {
        // Clears bits 0x3F800000 and keeps the protect bit 0x40000000 and the sign bit.
        this.attributes = this.attributes & 0xC07FFFFF | mask;
    }

    /**
     * set the bit-flags for special styles.
     *
     * @param mask
     */
    public final void setFlagBits(int mask) {
        // Clears the sign bit and bit 0x20000 (shrink).
        this.attributes = (this.attributes & 0x7FFDFFFF | mask);
    }

    /**
     * set the bit-flags for indent level.
     *
     * @param level
     */
    public final void setIndent(int level) {
        // The level is not bounded; anything above 255 corrupts the higher flag bits.
        this.attributes = this.attributes & 0xFFFFE01F | level << 0x05;
    }

    /**
     * get the cell locking or hiding flag value
     *
     * @return
     */
    public final boolean isProtected() {
        return (this.attributes & 0x40000000) == 0x40000000;
    }

    /**
     * set the cell locking or hiding flag value
     *
     * @param locked
     */
    public final void setProtected(boolean locked) {
        // Sets or clears the protect bit 0x40000000 according to the argument.
        if (locked) {
            this.attributes |= 0x40000000;
        } else {
            this.attributes &= 0xBFFFFFFF;
        }
    }

    /**
     * sets kind of style for this cell format.
     *
     * @param index
     */
    public final void setCellStyleIndex(int index, boolean has) {
        // Only 0 to 15 are accepted; anything else leaves the attributes untouched.
        if (index < 0x0 || index > 0xF) {
            // should be invalid index.
            return; // not set
        }

        // mask style in 0x2000000, and index bitFields in 0x1F
        if (has) {
            // Replaces the 0x3F800000 field with right (0x02000000) or left (0x00800000) alignment
            // and puts the index, an indent level, in the indent bits 0x1FE0 that getIndent reads.
            this.attributes = (this.attributes & 0xC07FFFFF | 0x02000000) &
                    0xFFFFE01F | index << 0x05;
        } else {
            this.attributes = (this.attributes & 0xC07FFFFF | 0x00800000) &
                    0xFFFFE01F | index << 0x05;
        }
    }

    public final void setStyleIndex(int index) {
        if (index < 0x0 || index > 0xF) {
            // should be invalid index.
            return; // not set
        }

        // mask style in 0x2000000, and the index (an indent level) in the indent bits 0x1FE0
        if ((this.attributes & 0x02000000) == 0x02000000) {
            this.attributes = (this.attributes & 0xC07FFFFF | 0x02000000) &
                    0xFFFFE01F | index << 0x05;
        } else {
            this.attributes = (this.attributes & 0xC07FFFFF | 0x00800000) &
                    0xFFFFE01F | index << 0x05;
        }
    }

    /**
     * @return A copy of the format object.
     */
    public final CellFormat copy() {
        // Like clone, locked and extraInfo are copied afterwards; the GradientFill instance is shared.
        final CellFormat copy = new CellFormat(this.parentStyle, this.fontIndex,
                this.attributes, this.topStyle, this.topColor, this.leftStyle,
                this.leftColor, this.rightStyle, this.rightColor,
                this.bottomStyle, this.bottomColor, this.diagonalStyle,
                this.diagonalColor, this.fillPattern, this.sheetBackColor, this.clrBtnColor,
                this.clrBtnForegroundColor);
        copy.diagonalType = this.diagonalType;
        copy.rotation = this.rotation;
        copy.numberFormatIndex = this.numberFormatIndex;
        copy.locked = this.locked;
        copy.extraInfo = this.extraInfo;
        return copy;
    }

    /**
     * tests wheather two cell format instances are equal
     */
    @Override
    public final boolean equals(Object obj) {
        final CellFormat anoFmt = (CellFormat) obj;

        // Colours are compared only when their edge style is non-zero, so a colour on an absent
        // border is ignored.
        return super.equals(obj) && this.parentStyle == anoFmt.parentStyle &&
                this.fontIndex == anoFmt.fontIndex &&
                this.attributes == anoFmt.attributes &&
                // check borders
                (this.topStyle == anoFmt.topStyle) &&
                (this.topStyle == (byte) 0x0 || this.topColor == anoFmt.topColor) &&
                (this.bottomStyle == anoFmt.bottomStyle) &&
                (this.bottomStyle == 0 || this.bottomColor == anoFmt.bottomColor) &&
                (this.leftStyle == anoFmt.leftStyle) &&
                (this.leftStyle == 0 || this.leftColor == anoFmt.leftColor) &&
                (this.rightStyle == anoFmt.rightStyle) &&
                (this.rightStyle == 0 || this.rightColor == anoFmt.rightColor) &&
                (this.diagonalStyle == anoFmt.diagonalStyle) && this.diagonalType == anoFmt.diagonalType && this.rotation == anoFmt.rotation &&
                (this.diagonalStyle == 0 || this.diagonalColor == anoFmt.diagonalColor) &&
                (this.fillPattern == anoFmt.fillPattern) &&
                this.locked == anoFmt.locked &&
                (this.extraInfo == null ? anoFmt.extraInfo == null : this.extraInfo.equals(anoFmt.extraInfo));
    }
    
    @Override
    public final int hashCode() {
        int result = 31 + this.parentStyle;
        // (x << 5) - x is x * 31, the usual polynomial hash. A colour is included only when its
        // edge style is non-zero, as in equals, and extraInfo is left out.
        result = (result << 5) - result + this.fontIndex;
        result = (result << 5) - result + this.attributes;
        result = (result << 5) - result + this.sheetBackColor;
        result = (result << 5) - result + this.clrBtnColor;
        result = (result << 5) - result + this.clrBtnForegroundColor;
        result = (result << 5) - result + this.topStyle;
        result = (result << 5) - result + (this.topStyle == 0 ? 0 : this.topColor);
        result = (result << 5) - result + this.rightStyle;
        result = (result << 5) - result + (this.rightStyle == 0 ? 0 : this.rightColor);
        result = (result << 5) - result + this.bottomStyle;
        result = (result << 5) - result + (this.bottomStyle == 0 ? 0 : this.bottomColor);
        result = (result << 5) - result + this.leftStyle;
        result = (result << 5) - result + (this.leftStyle == 0 ? 0 : this.leftColor);
        result = (result << 5) - result + this.diagonalStyle;
        result = (result << 5) - result + (this.diagonalStyle == 0 ? 0 : this.diagonalColor);
        result = (result << 5) - result + this.fillPattern;
        result = (result << 5) - result + (this.locked ? Boolean.TRUE : Boolean.FALSE).hashCode();

        return result;
    }

    /**
     * assign the value of the parameters for this cell format
     */
    final public void assign(short parentStyle, short fontIndex, int attributes,
            byte topStyle, byte topColor, byte leftStyle, byte leftColor,
            byte rightStyle, byte rightColor, byte bottomStyle,
            byte bottomColor, byte diagonalStyle, byte diagonalColor,
            byte fillPattern, byte sheetBackColor, byte clrBtnColor,
            byte clrBtnForegroundColor) {
        this.parentStyle = parentStyle;
        this.fontIndex = fontIndex;
        this.attributes = attributes;
        this.topStyle = topStyle;
        this.topColor = topColor;
        this.leftStyle = leftStyle;
        this.leftColor = leftColor;
        this.rightStyle = rightStyle;
        this.rightColor = rightColor;
        this.bottomStyle = bottomStyle;
        this.bottomColor = bottomColor;
        this.diagonalStyle = diagonalStyle;
        this.diagonalColor = diagonalColor;
        this.fillPattern = fillPattern;
        this.sheetBackColor = sheetBackColor;
        this.clrBtnColor = clrBtnColor;
        this.clrBtnForegroundColor = clrBtnForegroundColor;
    }

    /**
     * querys whether a style index is valid for a cell format.
     */
    public static final boolean isValidIndex(int fmtIndex) {
        // Both 0 and 0xFF mark an index as not set.
        return fmtIndex != (short) 0x00 && fmtIndex != (short) 0xFF;
    }
}
