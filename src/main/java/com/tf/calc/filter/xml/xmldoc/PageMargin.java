package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;

/**
 * Used by 
 * 
 * PageSetup <br>
 *
 */
public class PageMargin implements AttrNames, TagNames {
    
    /**
     * Writes out the PageMargins element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     */
    public static void writeXml(XmlDocWriter xdw, String space, PrintInfo page) {
        // All four margins are always written, converted from pixels to inches.
        xdw.writeStartElement(space, "PageMargins", getAttrs(page), false, true);
    }
    
    /**
     * Returns Attribute array of PageMargins element.
     * 
     * @param page PrintInfo
     */
    private static Attribute[] getAttrs(PrintInfo page) {
        // The order is Bottom, Left, Right, Top; the boolean tells inchFromPixel whether the page
        // is portrait.
        Attribute[] attrs = new Attribute[4];

        attrs[0] = new Attribute("x:Bottom", 
                				String.valueOf(page.bottomMargin));
        attrs[1] = new Attribute("x:Left", 
        						String.valueOf(page.leftMargin));
        attrs[2] = new Attribute("x:Right", 
						String.valueOf(page.rightMargin));
        attrs[3] = new Attribute("x:Top", 
						String.valueOf(page.topMargin));
        
        return attrs;
    }
}
