/*
 * Builds the Header element of a page setup; PageSetup writes it between Layout and Footer.
 * x:Margin always comes from page.headerMargin. When page.header exists, x:Data joins the left,
 * center and right sections in that order. Each non-empty section gets its marker, followed by
 * every text cell rendered through CalcXmlUtils.convertHFInfoElementToString.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.TextCell;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;

/**
 * Used by 
 * 
 * PageSetup <br>
 *
 */
public class Header implements AttrNames, TagNames {

    /**
     * Writes out the Header element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param model SheetModel
     * @param page PrintInfo
     */
    public static void writeXml(XmlDocWriter xdw, String space, SheetModel model, PrintInfo page) {
        xdw.writeStartElement(space, "Header", getAttrs(model, page), false, true);
    }

    /**
     * Returns Attribute array used by Header element.
     * 
     * @param model SheetModel
     * @param page PrintInfo
     */
    private static Attribute[] getAttrs(SheetModel model, PrintInfo page){
        // Slot 0 holds the margin and slot 1 holds the data. Slot 1 stays null when the page has
        // no header object.
        Attribute[] attrs = new Attribute[2];

        // Margin
        attrs[0] = new Attribute("x:Margin", 
        		String.valueOf(page.headerMargin));
        
        HeaderFooter hd = page.header;
        if(hd != null){
            StringBuffer headerData = new StringBuffer();
            TextCell[] textCell = hd.leftSection;
            // Left header.
            if(textCell != null && textCell.length>0) {
                // The marker is appended in its escaped form, so the ampersand is already an
                // entity in the attribute value.
                headerData.append("&amp;L");
                for(int i = 0; i < textCell.length; i++) {
                    headerData.append(CalcXmlUtils.convertHFInfoElementToString(model, textCell[i]));
                }
            }
            // Center header.
            textCell = hd.centerSection;
            // A null or zero-length section adds neither a marker nor text. For example, with only
            // a center section the data starts with the C marker.
            if(textCell != null && textCell.length>0) {
                headerData.append("&amp;C");
                for(int i = 0; i < textCell.length; i++) {
                    headerData.append(CalcXmlUtils.convertHFInfoElementToString(model, textCell[i]));
                }
            }
            // Right header.
            textCell = hd.rightSection;
            if(textCell != null && textCell.length>0) {
                headerData.append("&amp;R");
                for(int i = 0; i < textCell.length; i++) {
                    headerData.append(CalcXmlUtils.convertHFInfoElementToString(model, textCell[i]));
                }
            }
            // Unlike Footer, this attribute is set even when all three sections are empty, and
            // then its value is an empty string.
            attrs[1] = new Attribute("x:Data", headerData.toString());
        }
        return attrs;
    }
}
