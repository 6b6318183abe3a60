/*
 * One piece of a line drawn in a single font: its text, font, color, style and laid-out width.
 */
package com.tf.thinkdroid.calc.action;

import java.awt.Paint;
import com.tf.spreadsheet.doc.format.CellFont;

final class TextRun {
    String text;
    CellFont font;
    Paint color;
    int style;
    int width;
    
    private TextRun() {
    }

    TextRun(byte b) {
        this();
    }
}
