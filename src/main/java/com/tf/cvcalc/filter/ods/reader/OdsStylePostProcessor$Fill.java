/*
 * Carries a cell's background color, pattern type and pattern color index, with an optional
 * gradient, from the ODF fill conversion into the cell format.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.spreadsheet.doc.format.GradientFill;

/**
 * Table fill.
 */
class Fill {
    byte fillColor;
    byte patternType;
    byte patternColor;
    GradientFill gradientFill = null;

    /**
     * Fill Constructor
     * @param fillcolor fill color
     * @param patternType pattern type
     * @param patternColor pattern color
     */
    Fill(byte fillcolor, byte patternType, byte patternColor) {
        this.fillColor = fillcolor;
        this.patternType = patternType;
        this.patternColor = patternColor;
    }
}
