/*
 * Writes a Selected marker element with no text, attributes or end call here.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class Selected implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent) {
        // attr. none
        writer.writeStartElement(indent, "Selected", null, false, true);
    }
}
