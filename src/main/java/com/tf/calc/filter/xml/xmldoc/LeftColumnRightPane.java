package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

/**
 * Writes the column index as the element text.
 */
public class LeftColumnRightPane implements TagNames {
    
    /**
     * Writes out the LeftColumnRightPane element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param leftColumn the integer value.
     */
    public static void writeXml(XmlDocWriter xdw, String space, int leftColumn){
        xdw.writeTextElement(space, "LeftColumnRightPane", null, String.valueOf(leftColumn));
    }
}
