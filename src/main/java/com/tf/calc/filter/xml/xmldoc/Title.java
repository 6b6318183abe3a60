/*
 * Writes the given string as the text of a Title element, with no attributes.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class Title implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, String title) {
        // attr. none
        writer.writeTextElement(indent, "Title", null, title);
    }
}
