/*
 * Writes an empty Unsynced element as a start call followed directly by its end call, both with
 * their final flags false.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class Unsynced implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, int unsynced) {
        // attr. none
        writer.writeStartElement(indent, "Unsynced", null, false, false);
        writer.writeEndElement(indent, "Unsynced", false);
    }
}
