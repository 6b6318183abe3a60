/*
 * Builds the attributes of an empty Alignment element from a cell format, then writes the element.
 * The format's packed attribute bits supply the vertical and horizontal alignment. The indent,
 * rotation, shrink-to-fit and wrap settings supply the rest. getAttrs places each attribute at a
 * fixed slot of an eight-element array and leaves a slot null when its setting is at the default.
 * The two string helpers turn masked bit values into the words written as attribute values.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.format.CellFormat;

public class Alignment implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter out, String indent, CellFormat cellFormat) {
        out.writeStartElement(indent, "Alignment", getAttrs(cellFormat), false, true);
        out.writeEndElement(indent, "Alignment", false);
    }

    private static Attribute[] getAttrs(CellFormat cellFormat) {
        // Slots follow the index interface below; slots 3 and 6 are reserved and are never
        // assigned here, so they always stay null.
        Attribute[] attrs = new Attribute[8];
        // vertical alignment bits; 524288 is the default (center) and is not written
        if( (cellFormat.attributes & 0x780000) != 524288)
            attrs[index.VALIGN_VERTICAL] = new Attribute(
                "ss:Vertical",
                getVAlign2String(cellFormat.attributes & 0x780000));
        
        // horizontal alignment bits
        if( (cellFormat.attributes & 0x3f800000) != 0)
            attrs[index.HALIGN_HORIZONTAL] = new Attribute(
                "ss:Horizontal",
                getHAlign2String(cellFormat.attributes & 0x3f800000));
        
        // An indent of 0 and a rotation of 0 are treated as defaults and leave their slots null.
        if( cellFormat.getIndent() != 0)
            attrs[index.INDENT] = new Attribute(
                "ss:Indent",
                String.valueOf(cellFormat.getIndent()));
        
        if( cellFormat.getRotation() != 0)
            attrs[index.ROTATE] = new Attribute(
                "ss:Rotate",
                String.valueOf(cellFormat.getRotation()));
        
        if( cellFormat.isShrinkToFit())
            attrs[index.SHRINK_TO_FIT] = new Attribute(
                "ss:ShrinkToFit",
                "1");
        
        if( cellFormat.isWrapText())
            attrs[index.WRAP_TEXT] = new Attribute(
                "ss:WrapText",
                "1");
        
        return attrs;
    }

    /**
     * Receives the value already masked with 0x780000; an unlisted combination such as 0x180000
     * matches no case and falls back to Center.
     */
    private static String getVAlign2String(int valign) {
        String str;
        switch(valign){
            case 0:
                str = "Top";
                break;
            case 524288:
                str = "Center";
                break;
            case 1048576:
                str = "Bottom";
                break;
            case 2097152:
                str = "Justify";
                break;
            default:
                str = "Center";
        }
        return str;
    }

    /**
     * Receives the value masked with 0x3f800000; each case is a single bit, so a value with two
     * bits set, or any unlisted one, falls back to Left.
     */
    private static String getHAlign2String(int halign) {
        String str;
        switch(halign){
            case 8388608:
                str = "Left";
                break;
            case 16777216:
                str = "Center";
                break;
            case 33554432:
                str = "Right";
                break;
            case 67108864:
                str = "Fill";
                break;
            case 134217728:
                str = "Justify";
                break;
            case 268435456:
                str = "CenterAcrossSelection";
                break;
            default:
                str = "Left";
        }
        return str;
    }
    
    /**
     * Fixed positions of each Alignment attribute in the array built by getAttrs.
     */
    private static interface index{
        int VALIGN_VERTICAL = 0;
        int HALIGN_HORIZONTAL = 1;
        int INDENT = 2;
        int RESERVED1 = 3;
        int ROTATE = 4;
        int SHRINK_TO_FIT = 5;
        int RESERVED2 = 6;
        int WRAP_TEXT = 7;
    }
}
