/*
 * Writes a sheet's active row number as the text of an ActiveRow element at the given indent.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class ActiveRow implements TagNames {
    public static void writeXml(XmlDocWriter out, String indent, int row) {
        out.writeTextElement(indent, "ActiveRow", null, String.valueOf(row));
    }
}
