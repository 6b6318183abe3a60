/*
 * Writes the Interior element that describes a cell's fill. ss:Color always comes from
 * CalcXmlUtils.extractColor for the format. ss:Pattern is added only for a non-zero fill pattern,
 * and its name comes from pattern2String. ss:PatternColor is added for every pattern except 1,
 * using the format's clrBtnForegroundColor resolved against the book. pattern2String turns fill
 * pattern codes into names. It logs unknown codes and falls back to None.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.format.CellFormat;

public class Interior implements AttrNames, TagNames {

    /**
     * Writes out the Interior element.
     * 
     * @param space white space.
     * @param book Workbook2
     * @param cfmt CellFormat
     */
    public static void writeXml(XmlDocWriter xwd, String space, Workbook2 book, CellFormat cfmt) {
        xwd.writeStartElement(space, "Interior", getAttrs(book, cfmt), false, true);
        xwd.writeEndElement(space, "Interior", false);
    }

    /**
     * Returns Attribute array of Interior element.
     * 
     * @param book Workbook2
     * @param cfmt CellFormat
     */
    private static Attribute[] getAttrs(Workbook2 book, CellFormat cfmt){
        // Slot 0 is always filled. Slots 1 and 2 depend on fillPattern and otherwise stay null.
        Attribute[] attrs = new Attribute[3];
        
        // Color
        attrs[0] = new Attribute("ss:Color", CalcXmlUtils.color2String(CalcXmlUtils.extractColor(book,cfmt)));
        
        // Pattern
        if(cfmt.fillPattern != 0) {
            // For example, fillPattern 3 gives Pattern="Gray50".
            attrs[1] = new Attribute("ss:Pattern", pattern2String(cfmt.fillPattern));
        }
        
        // PatternColor
        if(cfmt.fillPattern != 1){
            // The test covers 0 as well, so a format with no pattern still gets a PatternColor but
            // no Pattern. A Solid fill (1) gets Pattern but no PatternColor.
            attrs[2] = new Attribute("ss:PatternColor", CalcXmlUtils.color2String(CalcXmlUtils.extractColor(book, cfmt.clrBtnForegroundColor)));
        }
        
        return attrs;
    }

    /**
     * The cases are not in numeric order, and each one maps a single code to a single name. Case 0
     * returns the same value as the initial default.
     */
    private static String pattern2String(byte pattern) {
        String strPattern = "None";

        switch (pattern) {
        case 0:
            strPattern = "None";
            break;
        case 1:
            strPattern = "Solid";
            break;
        case 19:
            strPattern = "Gray75";
            break;
        case 3:
            strPattern = "Gray50";
            break;
        case 26:
            strPattern = "Gray25";
            break;
        case 18:
            strPattern = "Gray125";
            break;
        case 10:
            strPattern = "Gray0625";
            break;
        case 37:
            strPattern = "VertStripe";
            break;
        case 45:
            strPattern = "HorzStripe";
            break;
        case 20:
            strPattern = "ReverseDiagStripe";
            break;
        case 28:
            strPattern = "DiagStripe";
            break;
        case 5:
            strPattern = "ThinVertStripe";
            break;
        case 13:
            strPattern = "ThinHorzStripe";
            break;
        case 4:
            strPattern = "ThinReverseDiagStripe";
            break;
        case 12:
            strPattern = "ThinDiagStripe";
            break;
        case 40:
            strPattern = "ThickDiagCross";
            break;
        case 34:
            strPattern = "ThinDiagCross";
            break;
        case 9:
            strPattern = "ThinHorzCross";
            break;
        case 25:
            strPattern = "DiagCross";
            break;
        default:
            // An unlisted non-zero code, such as 2, is logged and still written as None, because
            // getAttrs has already decided to add a Pattern attribute.
            TFLog.warn(TFLog.Category.CALC, "Unknown Pattern Type : " + pattern);
            break;
        }

        return strPattern;
    }
}
