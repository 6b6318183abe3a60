/*
 * Writes the ProtectScenarios element, whose text is "True" when the flag is set and "False"
 * otherwise.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class ProtectScenarios implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, boolean enabled) {
        // attr. none
        writer.writeTextElement(indent, "ProtectScenarios", null, enabled ? "True" : "False");
    }
}
