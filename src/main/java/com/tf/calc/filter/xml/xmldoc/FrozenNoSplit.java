package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

/**
 * Writes an empty FrozenNoSplit flag element with no attributes.
 */
public class FrozenNoSplit implements TagNames {

    /**
     * Writes out the FrozenNoSplit element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     */
    public static void writeXml(XmlDocWriter xdw, String space) {
        // FrozenNoSplit have no attr.
        xdw.writeStartElement(space, "FrozenNoSplit", null, false, true);
        xdw.writeEndElement(space, "FrozenNoSplit", false);
    }
}
