/*
 * Writes a Borders element for a cell format, nesting one Border child for each edge with a
 * nonzero style code. The edges go in the order top, bottom, left, right, then the diagonal. The
 * children are indented one space deeper than the Borders element itself.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.format.CellFormat;

public class Borders implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter out, String indent, Workbook2 wbk, CellFormat cellFormat) {
        // Borders is opened and closed even when no edge has a style, in which case it has no
        // children.
        out.writeStartElement(indent, "Borders", null, true, true);
        writeBorder(out, indent + " ", wbk, cellFormat);
        out.writeEndElement(indent, "Borders", true);
    }

    /**
     * The diagonal is written at most once: diagonalType 1 gives DiagonalLeft, 2 gives
     * DiagonalRight, and any other type writes nothing even when diagonalStyle is nonzero.
     */
    private static void writeBorder(XmlDocWriter out, String indent, Workbook2 wbk, CellFormat cellFormat) {
        if (cellFormat.topStyle != 0)
            Border.writeXml(out, indent, "Top", wbk, cellFormat.topColor, cellFormat.topStyle);
        if (cellFormat.bottomStyle != 0)
            Border.writeXml(out, indent, "Bottom", wbk, cellFormat.bottomColor, cellFormat.bottomStyle);
        if (cellFormat.leftStyle != 0)
            Border.writeXml(out, indent, "Left", wbk, cellFormat.leftColor, cellFormat.leftStyle);
        if (cellFormat.rightStyle != 0)
            Border.writeXml(out, indent, "Right", wbk, cellFormat.rightColor, cellFormat.rightStyle);
        if ((cellFormat.diagonalStyle != 0) && (cellFormat.diagonalType == 1))
            Border.writeXml(out, indent, "DiagonalLeft", wbk, cellFormat.diagonalColor, cellFormat.diagonalStyle);
        if ((cellFormat.diagonalStyle != 0) && (cellFormat.diagonalType == 2))
            Border.writeXml(out, indent, "DiagonalRight", wbk, cellFormat.diagonalColor, cellFormat.diagonalStyle);
    }
}
