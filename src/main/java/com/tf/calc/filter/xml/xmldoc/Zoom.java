package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

/**
 * << Zoom >>
 * 
 * Facility to generate Excel XML as spreadsheet.
 */
public class Zoom
            implements TagNames {

    /**
     * Writes the zoom as a decimal text element, for example 150 gives <Zoom>150</Zoom>.
     */
    public static void writeXml(XmlDocWriter docWriter, String indent, int zoom) {
        docWriter.writeTextElement(indent, "Zoom", null, String.valueOf(zoom));
    }
}
