/*
 * Writes the category text as a Category element at the given indent.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class Category implements TagNames {
    public static void writeXml(XmlDocWriter out, String indent, String category) {
        out.writeTextElement(indent, "Category", null, category);
    }
}
