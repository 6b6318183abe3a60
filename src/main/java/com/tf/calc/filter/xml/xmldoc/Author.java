/*
 * Writes the author text as an Author element at the given indent.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class Author implements TagNames {
    public static void writeXml(XmlDocWriter out, String indent, String author) {
        out.writeTextElement(indent, "Author", null, author);
    }
}
