/*
 * Declares a writeXml entry point for comment data whose body writes nothing to the output.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;

public class Comment implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter out, String indent, String data) {
    }
}
