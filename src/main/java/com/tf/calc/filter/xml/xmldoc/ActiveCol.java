/*
 * Writes a sheet's active column number as the text of an ActiveCol element at the given indent.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class ActiveCol implements TagNames {
    public static void writeXml(XmlDocWriter out, String indent, int col) {
        out.writeTextElement(indent, "ActiveCol", null, String.valueOf(col));
    }
}
