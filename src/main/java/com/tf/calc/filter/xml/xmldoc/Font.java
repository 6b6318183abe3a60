/*
 * Writes one Font element for a cell format, keeping only the attributes that differ from a plain
 * default: a name other than Arial, a non-zero color, a size other than 10, a CharSet when the
 * font is recognised as one of four languages, and one attribute per style flag that is set.
 * getAttrs fetches the CellFont that the format's font index points to in the workbook font table.
 * It fills a fixed array in which each attribute has its own slot, and unused slots stay null.
 * writeXml passes that array to writeStartElement and then writes the end element.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;

public class Font implements AttrNames, TagNames {

    /**
     * Writes out the Font element.
     */
    public static void writeXml(XmlDocWriter xdw, String space, Workbook2 book, CellFormat cfmt) {
        xdw.writeStartElement(space, "Font", getAttrs(book, cfmt), false, true);
        xdw.writeEndElement(space, "Font", false);
    }

    /**
     * Returns Attribute array used by Font element.
     * @param book current book.
     * @param cfmt CellFormat which has reference of font.
     */
    private static Attribute[] getAttrs(Workbook2 book, CellFormat cfmt){
        Attribute[] attrs = new Attribute[12];
        // cfmt.fontIndex must be a valid index into book.fonts, and the item found there is cast
        // to CellFont.
        CellFont font = (CellFont)book.fonts.getItem(cfmt.fontIndex);
        
        // FontName
        if(!font.name.equals("Arial")){
            attrs[0] = new Attribute("ss:FontName", font.name);
        }

        // Charset
        if (FontInfoUtils.isKorean(FontManager.getFontInfo(font.name))) {
            // The four language tests are tried in order and the first match wins. Each test calls
            // FontManager.getFontInfo again. A font that matches none of them gets no CharSet
            // slot.
            attrs[1] = new Attribute("x:CharSet", "129");
        } else if (FontInfoUtils.isJapanese(FontManager.getFontInfo(font.name))) {
            attrs[1] = new Attribute("x:CharSet", "128");
        } else if (FontInfoUtils.isSimplifiedChinese(FontManager.getFontInfo(font.name))) {
            attrs[1] = new Attribute("x:CharSet", "134");
        } else if (FontInfoUtils.isTraditionalChinese(FontManager.getFontInfo(font.name))) {
            attrs[1] = new Attribute("x:CharSet", "134");
        }

        // Color
        if(font.color != 0){
            attrs[3] = new Attribute("ss:Color", CalcXmlUtils.color2String(CalcXmlUtils.extractColor(book, font.color)));
        }
        
        // Size
        if(font.size != 10){
            attrs[4] = new Attribute("ss:Size", String.valueOf(font.size));
        }
        
        // Bold
        if(font.isBold()) {
        	attrs[5] = new Attribute("ss:Bold", "1");
        }

        // Italic
        if(font.isItalic()) {
            attrs[6] = new Attribute("ss:Italic", "1");
        }
        
        // Outline
        boolean bOutline = (font.attributes & 4) == 4 ? true : false;
        if(bOutline) {
            attrs[7] = new Attribute("ss:Outline", "1");
        }
        
        // Shadow
        boolean bShadow = (font.attributes & 8) == 8 ? true : false;
        if(bShadow) {
            attrs[8] = new Attribute("ss:Shadow", "1");
        }
        
        // StrikeThrough
        if(font.isStrikeout()){
            attrs[9] = new Attribute("ss:StrikeThrough", "1");
        }
        
        // AlignmentVert
        if(font.isSubscript()){
            // Subscript is tested first, so a font with both flags set is written as Subscript.
            attrs[10] = new Attribute("ss:VerticalAlign", "Subscript");
        } else if(font.isSuperscript()){
            attrs[10] = new Attribute("ss:VerticalAlign", "Superscript");
        }
        
        // Underline
        if(font.getUnderline() != 0) {
            // Code 0 never reaches underline2String here, because of the check above.
            attrs[11] = new Attribute("ss:Underline", underline2String(font.getUnderline()));
        }
        
        return attrs;
    }

    /**
     * Maps underline codes to names, for example 33 to SingleAccounting. Any code not listed
     * returns an empty string, and that empty string becomes the Underline value.
     */
    private static String underline2String(byte underline) {
        switch (underline) {
        case 0:
            return "None";
        case 1:
            return "Single";
        case 2:
            return "Double";
        case 33:
            return "SingleAccounting";
        case 34:
            return "DoubleAccounting";
        default:
            return "";
        }
    }
}
