/*
 * Writes the row number as decimal text of a TopRowBottomPane element, so 10 becomes "10".
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class TopRowBottomPane implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, int topRowBottomPane) {
        // attr. none
        writer.writeTextElement(indent, "TopRowBottomPane", null, String.valueOf(topRowBottomPane));
    }
}
