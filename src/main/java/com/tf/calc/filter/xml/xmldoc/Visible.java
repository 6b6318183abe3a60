/*
 * Writes Visible with text "SheetHidden" only for a hidden sheet; a visible sheet produces no
 * element.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class Visible implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, boolean isHidden) {
        // attr. none
        if (isHidden) {
            writer.writeTextElement(indent, "Visible", null, "SheetHidden");
        }
    }
}
