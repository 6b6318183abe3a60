package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

/**
 * Writes an empty FreezePanes flag element with no attributes.
 */
public class FreezePanes implements TagNames {

    /**
     * Writes out the FreezePanes element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     */
    public static void writeXml(XmlDocWriter xdw, String space) {
        // FreezePanes have no attr.
        xdw.writeStartElement(space, "FreezePanes", null, false, true);
        xdw.writeEndElement(space, "FreezePanes", false);
    }
}
