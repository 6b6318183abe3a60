package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;

/**
 * Writes a NamedCell element carrying only the name.
 */
public class NamedCell implements AttrNames, TagNames {

    /**
     * Writes out the NamedCell element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param name
     */
    public static void writeXml(XmlDocWriter xdw, String space, String name) {
        // Written with the end flag unset; closing the element is left to the writer or the
        // caller.
        xdw.writeStartElement(space, "NamedCell", getAttrs(name), false, false);
    }

    /**
     * Returns Attribute array describe NamedCell
     * 
     * @param name
     * @return Attribute array have length of one
     */
    private static Attribute[] getAttrs(String name){
        Attribute[] attrs = new Attribute[1];

        // name 
        attrs[0] = new Attribute("ss:Name", name);

        return attrs;
    }
}
