/*
 * Writes one empty Border element describing a single edge of a cell. getAttrs fills a four-slot
 * array. It holds the position string supplied by the caller and a line style and weight chosen
 * from the style code. It also holds a color, resolved through the workbook only when the color
 * index is nonzero. Borders calls writeXml once for each edge whose style code is nonzero.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;

public class Border implements AttrNames, TagNames {
    public static void writeXml(
                       XmlDocWriter out,
                       String indent,
                       String position,
                       Workbook2 wbk,
                       byte iborPr,
                       byte iOrPrusd) {
        out.writeStartElement(indent, "Border", getAttrs(position, wbk, iborPr, iOrPrusd), false, true);
        out.writeEndElement(indent, "Border", false);
    }

    /**
     * iOrPrusd is the style code and iborPr the color index. For example, code 42 gives LineStyle
     * Dash with Weight 2. Codes 0 and 25 set a line style but leave the weight slot null. A code
     * with no case, such as 5, leaves both style and weight null, so the array holds only the
     * position and perhaps a color.
     */
    private static Attribute[] getAttrs(String position, Workbook2 wbk, byte iborPr, byte iOrPrusd) {
        Attribute[] attrs = new Attribute[4];
        attrs[index.POSITION] = new Attribute("ss:Position", position);
        
        // line style
        switch (iOrPrusd) {
            case 0:
                attrs[index.LINE_STYLE] = createAttrLineStyle("None");
                break;
            case 1:
                attrs[index.LINE_STYLE] = createAttrLineStyle("Continuous");
                attrs[index.Weight] = createAttrWeight("1");
                break;
            case 2:
                attrs[index.LINE_STYLE] = createAttrLineStyle("Continuous");
                attrs[index.Weight] = createAttrWeight("2");
                break;
            case 3:
                attrs[index.LINE_STYLE] = createAttrLineStyle("Continuous");
                attrs[index.Weight] = createAttrWeight("3");
                break;
            case 10:
                attrs[index.LINE_STYLE] = createAttrLineStyle("Double");
                attrs[index.Weight] = createAttrWeight("3");
                break;
            case 17:
                attrs[index.LINE_STYLE] = createAttrLineStyle("Dot");
                attrs[index.Weight] = createAttrWeight("1");
                break;
            case 25:
                attrs[index.LINE_STYLE] = createAttrLineStyle("Continuous");
                break;
            case 33:
                attrs[index.LINE_STYLE] = createAttrLineStyle("Dash");
                attrs[index.Weight] = createAttrWeight("1");
                break;
            case 42:
                attrs[index.LINE_STYLE] = createAttrLineStyle("Dash");
                attrs[index.Weight] = createAttrWeight("2");
                break;
            case 49:
                attrs[index.LINE_STYLE] = createAttrLineStyle("DashDot");
                attrs[index.Weight] = createAttrWeight("1");
                break;
            case 50:
                attrs[index.LINE_STYLE] = createAttrLineStyle("DashDot");
                attrs[index.Weight] = createAttrWeight("2");
                break;
            case 57:
                attrs[index.LINE_STYLE] = createAttrLineStyle("DashDotDot");
                attrs[index.Weight] = createAttrWeight("1");
                break;
            case 58:
                attrs[index.LINE_STYLE] = createAttrLineStyle("DashDotDot");
                attrs[index.Weight] = createAttrWeight("2");
                break;
            case 66:
                attrs[index.LINE_STYLE] = createAttrLineStyle("SlantDashDot");
                attrs[index.Weight] = createAttrWeight("2");
                break;
        }
        
        // A color index of zero leaves the color slot null; any other index is looked up in the
        // workbook by CalcXmlUtils.extractColor and turned into text by color2String.
        if (iborPr != 0) {
            attrs[index.COLOR] =
                new Attribute("ss:Color", CalcXmlUtils.color2String(CalcXmlUtils.extractColor(wbk, iborPr)));
        }
        
        return attrs;
    }
    
    /**
     * The two factories fix the attribute names so each switch case only supplies the value.
     */
    private static Attribute createAttrLineStyle(String value) {
        return new Attribute("ss:LineStyle", value);
    }
    private static Attribute createAttrWeight(String value) {
        return new Attribute("ss:Weight", value);
    }
    
    /**
     * Fixed positions of each Border attribute in the four-element array.
     */
    private static interface index{
        int POSITION = 0;
        int LINE_STYLE = 1;
        int Weight = 2;
        int COLOR = 3;
    }
}
