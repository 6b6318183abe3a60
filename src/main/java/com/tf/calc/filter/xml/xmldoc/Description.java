/*
 * Writes the description text as a Description element at the given indent.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class Description implements TagNames {
    public static void writeXml(XmlDocWriter out, String indent, String description) {
        out.writeTextElement(indent, "Description", null, description);
    }
}
