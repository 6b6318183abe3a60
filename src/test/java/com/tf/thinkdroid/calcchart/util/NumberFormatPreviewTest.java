/*
 * Formats a value with NumberFormatter, puts the result into a ColoredText and reads back the text
 * and colour a preview shows. The section is picked by the value's sign, and colours are named or
 * given as [ColorN].
 */
package com.tf.thinkdroid.calcchart.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.tf.spreadsheet.doc.format.NumberFormatter;

/**
 * The number format previews (FormatPreviewAction: each format shows -1234 in its text
 * and colour): the section for negative numbers gives the text and the colour it names, by name
 * or [ColorN]; a colour named like a time code stays a colour.
 */
public class NumberFormatPreviewTest {

    /**
     * Only setText is called, so the colour read later comes from the formatted text itself.
     */
    private static ColoredText preview(String code, double value) {
        NumberFormatter formatter = new NumberFormatter();
        ColoredText text = new ColoredText();
        text.setText(formatter.formatValue(formatter.parse(code), value, false));
        return text;
    }

    @Test
    public void formatCellsNumberPreview() {
        ColoredText red = preview("0_);[Red]\\(0\\)", -1234.0);
        assertEquals("(1234)", red.getText().toString());
        assertEquals(0xFFFF0000, red.getColor());
        ColoredText plain = preview("0_ ;\\-0\\ ", -1234.0);
        assertEquals("-1234 ", plain.getText().toString());
        // A section naming no colour leaves getColor at 0.
        assertEquals(0, plain.getColor());
    }

    @Test
    public void coloursByNameAndNumber() {
        // [Magenta] starts like a minutes code: a colour, the number shown as it is
        ColoredText magenta = preview("[Magenta]0.0", 5.0);
        assertEquals("5.0", magenta.getText().toString());
        assertEquals(0xFFFF00FF, magenta.getColor());
        ColoredText green = preview("[Color10]#,##0;[Blue]-#,##0", 1234.0);
        assertEquals("1,234", green.getText().toString());
        // Positive 1234 takes the first section, [Color10]; -1 takes the second, [Blue].
        assertEquals(0xFF008000, green.getColor());
        assertEquals(0xFF0000FF, preview("[Color10]#,##0;[Blue]-#,##0", -1.0).getColor());
    }
}
