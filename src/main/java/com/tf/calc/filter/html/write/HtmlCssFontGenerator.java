/*
 * Turns one workbook font, chosen by index, into a CSS class named font plus that index; index 5,
 * for example, gives font5. The class sets color, size, weight, style, decoration, family and a
 * fixed charset value.
 */
package com.tf.calc.filter.html.write;

import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;

/**
 * This class generates the css style of a font.
 * 
 */
public class HtmlCssFontGenerator extends HtmlCssGeneratorBase {

    /**
     * Constructor of class.
     * 
     * @param book
     * @param guiOperation
     */
    public HtmlCssFontGenerator(Workbook2 book, HtmlFilterGUI guiOperation) {
        // The base class receives the workbook's active sheet.
        super(book, book.getActiveSheet(), guiOperation);

    }

    @Override
    public HtmlCssPart generate(short index) {

        HtmlCssPart part = null;
        CellFont font = null;
        try {
            // A bad index, or any other failure while looking up the font or building the part, is
            // reported as IllegalHtmlFormatIndexException.
            font = book.fonts.getFont(index);

            part = new HtmlCssPart(index, "font" + index, true);
        } catch (Exception e) {
            throw new IllegalHtmlFormatIndexException();
        }

        part.setValue("color:", HtmlWriteUtil.getColorValue(this.book, font.color, "windowtext"));

        // The stored size is written with a pt suffix, e.g. 11 becomes 11pt.
        part.setValue("font-size:", font.size + "pt");

        /* -
         * Weight:
         *  - Normal 400
         *  - Bold 700
         */
        if (font.isBold()) {
            part.setValue("font-weight:", "700");
        } else {
            part.setValue("font-weight:", "400");
        }

        /*-
         * Style: 
         * - Normal. 
         * - Italic 
         */
        if (font.isItalic()) {
            part.setValue("font-style:", "italic");
        } else {
            part.setValue("font-style:", "normal");
        }

        /*-
         * Decoration: 
         * - None 
         * - Underline
         * - Strike
         */
        String decoration = null;

        // Underline and strikeout combine into one value: both give "underline line-through",
        // neither gives "none". text-underline-style is set only when the underline is nonzero.
        if (font.getUnderline() != 0) {
            decoration = "underline";
            part.setValue("text-underline-style:", getUnderlineStyle(font.getUnderline()));
        }

        if (font.isStrikeout()) {
            if (decoration == null) {
                decoration = "line-through"; // Line through.
            } else {
                decoration = decoration + " line-through";
            }
        }

        if (decoration != null) {
            part.setValue("text-decoration:", decoration);
        } else {
            part.setValue("text-decoration:", "none");
        }

        part.setValue("font-family:", getFontString(font));

        part.setValue("mso-font-charset:", "129");

        return part;
    }
}
