package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.xml.TagNames;

public class Pane implements TagNames {

    /**
     * Writes out the Pane element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param number
     * @param activeRow active row.
     * @param activeCol active column. 
     * @param rangeSelection
     */
    public static void writeXml(XmlDocWriter xdw, String space, int number, int activeRow, int activeCol, String rangeSelection) {
        // A negative row or column suppresses the whole pane.
        if (activeRow>=0 && activeCol >=0) {
            xdw.writeStartElement(space, "Pane", null, true, true);
            
            // Number is written at the pane's own indent, while the other children are indented
            // one extra space.
            Number.writeXml(xdw, space, number);
            
            // A row or column of 0 is treated as default and omitted.
            if(activeRow != 0) {
                ActiveRow.writeXml(xdw, space + " ", activeRow);
            }

            if(activeCol != 0) {
                ActiveCol.writeXml(xdw, space + " ", activeCol);
            }
            
            if(rangeSelection != null) {
                RangeSelection.writeXml(xdw, space + " ", rangeSelection);
            }
            
            xdw.writeEndElement(space, "Pane", true);
        }
    }
}
