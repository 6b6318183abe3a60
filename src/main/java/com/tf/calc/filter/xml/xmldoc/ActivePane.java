/*
 * Writes a pane number as the text of an ActivePane element at the given indent.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class ActivePane implements TagNames {
    public static void writeXml(XmlDocWriter out, String indent, int pane) {
        out.writeTextElement(indent, "ActivePane", null, String.valueOf(pane));
    }
}
