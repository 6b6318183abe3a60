/*
 * Writes the row number as decimal text of a TopRowVisible element, so 25 becomes "25".
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class TopRowVisible implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, int topRowVisible) {
        // attr. none
        writer.writeTextElement(indent, "TopRowVisible", null, String.valueOf(topRowVisible));
    }
}
