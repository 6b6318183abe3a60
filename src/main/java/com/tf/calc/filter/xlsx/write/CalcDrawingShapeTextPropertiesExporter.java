/*
 * Writes a text box's text as a DrawingML txBody element straight to a PrintWriter, as
 * concatenated markup rather than an object tree. writeElement prints a fixed bodyPr and an empty
 * list style, then a single paragraph. That paragraph holds a pPr with alignment and size from
 * book font 0, one a:r per formatting run, and an endParaRPr with font 0's typeface. Each run's
 * rPr comes from the book font indexed by the run's format, and its text is the slice between this
 * run's column and the next run's. Font names and run text pass through normalizeData before
 * printing; language codes and colors do not.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.text.ShortPair;

import java.io.PrintWriter;

/**
 * Export textbox's elements.
 * 
 */
public class CalcDrawingShapeTextPropertiesExporter {

    /** The text obj. */
    ClientTextBox textObj;

    /** The sheet. */
    private SheetModel sheet;

    /**
     * Instantiates a new spreadsheet drawing shape text properties exporter.
     * 
     * @param textObj
     *            the text obj
     * @param sheet
     *            the sheet
     * @param pw
     *            the pw
     */
    public CalcDrawingShapeTextPropertiesExporter(ClientTextBox textObj, SheetModel sheet,
            PrintWriter pw) {
        // The writer is not stored; writeElement takes it as an argument instead.
        this.textObj = textObj;
        this.sheet = sheet;
    }

    /**
     * Write element.
     */
    protected boolean writeElement(PrintWriter pw) {

        ShortPair[] formattingRuns = textObj.runs;
        pw.print("<xdr:txBody>");
        // bodyPr is fixed: clipped vertical overflow, square wrap, left-to-right columns and top
        // anchor, whatever the text box's vertical alignment is.
        pw.print("<a:bodyPr vertOverflow=\"clip\" wrap=\"square\" rtlCol=\"0\" anchor=\"t\"/>");
        pw.print("<a:lstStyle/>");
        pw.print("<a:p>");
        /*
         * <a:p> write only 1 paragraph.
         */
        writeTextAlignment(formattingRuns, pw);
        // Runs are printed in array order. An exception from one run, such as a bad font index or
        // bad column, propagates and leaves the partial markup already printed on the writer.
        for (int i = 0; i < formattingRuns.length; i++) {
            writeTextProperties(formattingRuns, i, pw);
        }
        writeEndParaRPr(pw);

        pw.print("</a:p>");
        pw.print("</xdr:txBody>");
        /*
         * </txBody> write end
         */

        return true;
    }

    /**
     * Write text alignment.
     * 
     * @param formattingRuns
     *            the formatting runs
     */
    private void writeTextAlignment(ShortPair[] formattingRuns, PrintWriter pw) {
        CellFont firstCellFont = sheet.getBook().fonts.getFont(0);
        int fontSize = firstCellFont.getRoundedSize() * 100;
        // Alignment defaults to "l", so any unlisted horizontalAlignment value still prints
        // algn="l".
        String align = "l";
        switch (textObj.horizontalAlignment) {
            case 8388608:
                align = "l";
                break;
            case 16777216:
                align = "ctr";
                break;
            case 33554432:
                align = "r";
                break;
            default:
                break;
        }

        pw.print("<a:pPr algn=\"" + align + "\" rtl=\"0\">");
        // defRPr carries only the size, in hundredths of a point, so font 0 at 10 pt prints
        // sz="1000".
        pw.print("<a:defRPr sz=\"" + fontSize + "\"/>");
        pw.print("</a:pPr>");
    }

    /**
     * Write end para r pr.
     * 
     * @param pw
     *            the pw
     */
    private void writeEndParaRPr(PrintWriter pw) {
        CellFont firstCellFont = sheet.getBook().fonts.getFont(0);
        String fontName = firstCellFont.name;
        String altLang = XlsxWriteUtil.getEditingLanguage();
        // The language value is printed without escaping.
        pw.print("<a:endParaRPr lang=\"" + altLang + "\">");
        // Font names are XML-escaped before being written as attribute values.
        fontName = CalcXmlUtils.normalizeData(fontName);
        pw.print("<a:latin typeface=\"" + fontName + "\"/>");
        pw.print("<a:ea typeface=\"" + fontName + "\"/>");
        pw.print("<a:cs typeface=\"" + fontName + "\"/>");
        pw.print("</a:endParaRPr>");
    }

    /**
     * Write text properties.
     */
    protected void writeTextProperties(ShortPair[] formattingRuns, int i, PrintWriter pw) {
        short formatRunIndex = formattingRuns[i].format;
        // The run's format value indexes the book's font table directly. Font 0 is looked up as
        // well, to decide later whether typeface elements are needed.
        CellFont fontInfo = sheet.getBook().fonts.getFont(formatRunIndex);
        CellFont firstCellFont = sheet.getBook().fonts.getFont(0);
        String originalFontName = firstCellFont.name;
        String fontName = fontInfo.name;
        int fontSize = fontInfo.getRoundedSize() * 100;
        int cellColorIntValue = fontInfo.color;
        int textColorIntValue = sheet.getBook().getPalette().getColor((byte) cellColorIntValue).getRGB();
        String fontColor = XlsxWriteUtil.getStrColorForRGB(textColorIntValue);
        // b and i are printed only when true, so their printed value is always 1.
        int bold = fontInfo.isBold() ? 1 : 0;
        int italic = fontInfo.isItalic() ? 1 : 0;
        String underline = "none";
        switch (fontInfo.getUnderline()) {
            case 0:
                underline = "none";
                break;
            case 1:
                underline = "sng";
                break;
            case 2:
                underline = "dbl";
                break;
            default:
                underline = "none";
                break;
        }
        switch (fontInfo.getUnderline()) {
            case 0:
                underline = "none";
                break;
            case 1:
                underline = "sng";
                break;
            case 2:
                underline = "dbl";
                break;
            default:
                break;
        }
        // The strike attribute is printed only for strikeout fonts, so its printed value is always
        // sngStrike.
        String strike = fontInfo.isStrikeout() ? "sngStrike" : "noStrike";

        pw.print("<a:r>");
        pw.print("<a:rPr ");
        String lang = XlsxWriteUtil.getEditingLanguage();
        pw.print("lang=\"" + lang + "\" ");
        String altLang = XlsxWriteUtil.getEditingLanguage();
        pw.print("altLang=\"" + altLang + "\" ");
        pw.print("sz=\"" + fontSize + "\"");
        if (fontInfo.isBold()) {
            pw.print(" b=\"" + bold + "\"");
        }
        if (fontInfo.isItalic()) {
            pw.print(" i=\"" + italic + "\"");
        }
        // u is printed only for a nonzero underline; values other than 1 or 2 print "none".
        if (fontInfo.getUnderline() != 0) {
            pw.print(" u=\"" + underline + "\"");
        }
        if (fontInfo.isStrikeout()) {
            pw.print(" strike=\"" + strike + "\"");
        }
        pw.print(">");
        // The fill is skipped only when the helper's string is exactly "000000"; otherwise the
        // string is printed as the srgbClr value.
        if (!fontColor.equals("000000")) {
            pw.print("<a:solidFill>");
            pw.print("<a:srgbClr val=\"" + fontColor + "\"/>");
            pw.print("</a:solidFill>");
        }
        // Typeface elements appear only when the run's font name differs from font 0's. latin and
        // ea get the family as pitchFamily and charset -127, and cs is omitted.
        if (!originalFontName.equals(fontName)) {
            String escapedFontName = CalcXmlUtils.normalizeData(fontName);
            pw.print("<a:latin typeface=\"" + escapedFontName + "\" pitchFamily=\"" + (int) fontInfo.family
                    + "\" charset=\"-127\"/>");
            pw.print("<a:ea typeface=\"" + escapedFontName + "\" pitchFamily=\"" + (int) fontInfo.family
                    + "\" charset=\"-127\"/>");
        }
        pw.print("</a:rPr>");
        String text = writeGetPartTextString(formattingRuns, i);
        // The run text is escaped. A newline inside it stays within this single a:t element.
        pw.print("<a:t>" + CalcXmlUtils.normalizeData(text) + "</a:t>");
        pw.print("</a:r>");
    }

    /**
     * Write get part text string.
     * 
     * @param formattingRuns
     *            the formatting runs
     * @param i
     *            the run index
     * 
     * @return the text covered by the run
     */
    private String writeGetPartTextString(ShortPair[] formattingRuns, int i) {
        int startIndex;
        int lasteIndex;

        // Run i spans from its column to the next run's column, or to the end of the text for the
        // last run. For example, "abcdef" with runs at 0 and 2 yields "ab" and "cdef".
        // Out-of-order or out-of-range columns make substring throw
        // StringIndexOutOfBoundsException, which is not caught here.
        startIndex = formattingRuns[i].column;
        lasteIndex = (i < textObj.runs.length - 1) ? (int) formattingRuns[i + 1].column
                : textObj.text.length();
        return textObj.text.substring(startIndex, lasteIndex);
    }

}
