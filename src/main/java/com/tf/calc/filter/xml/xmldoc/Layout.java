package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;

/**
 * Used by 
 * 
 * PageSetup <br>
 *
 */
public class Layout implements AttrNames, TagNames {

    /**
     * Writes out the Layout element.
     * If there is no necessary attribute, then wouldn't write out anything.
     * 
     * @param xdw DocWriter.
     * @param space white space.
     * @param page PrintInfo
     */
    public static void writeXml(XmlDocWriter xdw, String space, PrintInfo page) {
        Attribute[] attrs = getAttrs(page) ;
        // Layout is written only if at least one slot is set, so a portrait page without centering
        // produces nothing.
        if (attrs[0] != null ||
        		attrs[1] != null ||
        		attrs[2] != null) {
            xdw.writeStartElement(space, "Layout", attrs, false, true);
        }
    }

    /**
     * Returns Attribute array.
     * If there is no necessary attribute, then the field of attribute array would be null.
     * 
     * @param page PrintInfo
     * @return Attribute[] every fields of this array can be null. 
     */
    private static Attribute[] getAttrs(PrintInfo page){
        // Each slot is set only when its setting differs from the default.
        Attribute[] attrs = new Attribute[3];

        // CenterHorizontal
        if(page.centerHorizontally) {
            attrs[0] = new Attribute("x:CenterHorizontal", "1");
        }
        
        // CenterVertical
        if(page.centerVertically) {
            attrs[1] = new Attribute("x:CenterVertical", "1");
        }
        
        // Orientation
        if(page.isLandscape()){
            attrs[2] = new Attribute("x:Orientation", "Landscape");
        }
        
        return attrs;
    }
}
