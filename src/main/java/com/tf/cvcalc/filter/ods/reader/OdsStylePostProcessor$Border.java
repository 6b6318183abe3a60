/*
 * Holds one cell's border as bytes: a line style and a color index for each side and for the
 * diagonal. The style post processor fills it from ODF border attributes and copies it into a cell
 * format.
 */
package com.tf.cvcalc.filter.ods.reader;

/**
 * Table border.
 */
class Border {
    byte topStyle;
    byte topColor;
    byte bottomStyle;
    byte bottomColor;
    byte leftStyle;
    byte leftColor;
    byte rightStyle;
    byte rightColor;
    byte diagStyle;
    byte diagColor;
    /**
     * Bit flags for which diagonals are drawn: 0x01 for top-left to bottom-right, 0x02 for
     * bottom-left to top-right, so both together give 0x03.
     */
    byte diagGrbit;

    /**
     * Border Constructor.
     */
    Border(byte topStyle, byte topColor, byte bottomStyle,
                byte bottomColor, byte leftStyle, byte leftColor,
                byte rightStyle, byte rightColor, byte diagStyle,
                byte diagColor, byte diagGrbit) {
        this.topStyle = topStyle;
        this.topColor = topColor;
        this.bottomStyle = bottomStyle;
        this.bottomColor = bottomColor;
        this.leftStyle = leftStyle;
        this.leftColor = leftColor;
        this.rightStyle = rightStyle;
        this.rightColor = rightColor;
        this.diagStyle = diagStyle;
        this.diagColor = diagColor;
        this.diagGrbit = diagGrbit;
    }
}
