/*
 * Writes a Styles element containing one Style per entry of the workbook's cell format table, in
 * table order.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;

public class Styles implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, Workbook2 workbook) {
        // Start tag
        writer.writeStartElement(indent, "Styles", null, true, true);

        // Body
        writeStyle(writer, indent+" ", workbook);

        // End tag
        writer.writeEndElement(indent, "Styles", true);
    }
    private static void writeStyle(XmlDocWriter writer, String indent, Workbook2 workbook) {
        CellFormatTable cft = workbook.cellFormats;

        TFLog.debug(TFLog.Category.CALC, "# Style count : "+cft.count());

        // The loop counter becomes the style index, so entry 0 is written as "Default" and entry 5
        // as "s5", the ID a row with style index 5 refers to.
        for (int i=0; i<cft.count(); i++) {
            CellFormat cellFormat = cft.get(i);
            Style.writeXml(writer, indent, workbook, cellFormat, i);
        }
    }
}
