/*
 * Writes the split position as decimal text in a SplitHorizontal element, so 600 becomes "600".
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class SplitHorizontal implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, int splitHorizontal) {
        // attr. none
        writer.writeTextElement(indent, "SplitHorizontal", null, String.valueOf(splitHorizontal));
    }
}
