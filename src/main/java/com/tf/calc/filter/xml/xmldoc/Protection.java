/*
 * Writes a Protection element with no body or attributes; Style calls it only for the default
 * style.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class Protection implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent) {
        // Start tag
        writer.writeStartElement(indent, "Protection", null, false, true);
    }
}
