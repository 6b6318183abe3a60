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
public class Footer implements AttrNames, TagNames {

    /**
     * Writes out the Footer element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param model SheetModel
     * @param page PrintInfo
     */
    public static void writeXml(XmlDocWriter xdw, String space, SheetModel model, PrintInfo page) {
        // Only a start element is written here, with the end flag set; no matching end call
        // follows.
        xdw.writeStartElement(space, "Footer", getAttrs(model, page), false, true);
    }

    /**
     * Returns Attribute array used by Footer element.
     * 
     * @param model SheetModel
     * @param page PrintInfo
     */
    private static Attribute[] getAttrs(SheetModel model, PrintInfo page){
        // Slot 0 is always filled with the margin; slot 1 stays null unless some section has text.
        Attribute[] attrs = new Attribute[2];
        
        // Margin
        attrs[0] = new Attribute("x:Margin", 
        		String.valueOf(page.footerMargin));

        HeaderFooter hd = page.footer;
        if(hd != null) {
            // Sections are appended left, center, right, each with a prefix such as "&amp;L"
            // already escaped.
            StringBuffer headerBuf = new StringBuffer();
            boolean bChild = false;
            // Left section
            TextCell[] textCell = hd.leftSection;
            // Null and empty sections are skipped without adding a prefix.
            if(textCell != null && textCell.length>0) {
                headerBuf.append("&amp;L");
                for(int i = 0; i < textCell.length; i++) {
                    headerBuf.append(CalcXmlUtils.convertHFInfoElementToString(model, textCell[i]));
                }
                bChild = true;
            }
            // Center section
            textCell = hd.centerSection;
            if(textCell != null && textCell.length>0) {
                headerBuf.append("&amp;C");
                for(int i = 0; i < textCell.length; i++) {
                    headerBuf.append(CalcXmlUtils.convertHFInfoElementToString(model, textCell[i]));
                }
                bChild = true;
            }
            // Right section
            textCell = hd.rightSection;
            if(textCell != null && textCell.length>0) {
                headerBuf.append("&amp;R");
                for(int i = 0; i < textCell.length; i++) {
                    headerBuf.append(CalcXmlUtils.convertHFInfoElementToString(model, textCell[i]));
                }
                bChild = true;
            }
            // Data is written only if at least one section contributed; an empty footer gets only
            // a margin.
            if(bChild){
                attrs[1] = new Attribute("x:Data", headerBuf.toString());    
            }
        }
        return attrs;
    }
}
