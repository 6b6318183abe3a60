/*
 * Writes the split position as decimal text in a SplitVertical element, so 450 becomes "450".
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class SplitVertical implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, int splitVertical) {
        // attr. none
        writer.writeTextElement(indent, "SplitVertical", null, String.valueOf(splitVertical));
    }
}
