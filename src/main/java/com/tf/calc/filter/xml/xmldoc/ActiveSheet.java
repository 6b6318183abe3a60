/*
 * Writes the active sheet index as the text of an ActiveSheet element at the given indent.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class ActiveSheet implements TagNames {
    public static void writeXml(XmlDocWriter out, String indent, int activeSheet) {
        out.writeTextElement(indent, "ActiveSheet", null, String.valueOf(activeSheet));
    }
}
