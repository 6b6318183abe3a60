/*
 * Writes the given range text, unchanged, as the body of a RangeSelection element.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class RangeSelection implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, String selectedRange) {
        // attrs. none
        writer.writeTextElement(indent, "RangeSelection", null, selectedRange);
    }
}
