package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

/**
 * Used by 
 * 
 * Pane <br>
 *
 */
public class Number implements TagNames {
    
    /**
     * Writes out the Number element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param num the integer value.
     */
    public static void writeXml(XmlDocWriter xdw, String space, int num){
        // Writes the integer as the element text.
        xdw.writeTextElement(space, "Number", null, String.valueOf(num));
    }
}
