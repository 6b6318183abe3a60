package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.format.CellFormat;

public class Borders implements AttrNames, TagNames {
    /**
     * Always writes the Borders element, even when no edge has a style, giving an empty Borders.
     */
    public static void writeXml(XmlDocWriter out, String indent, Workbook2 wbk, CellFormat cellFormat) {
        out.writeStartElement(indent, "Borders", null, true, true);
        writeBorder(out, indent + " ", wbk, cellFormat);
        out.writeEndElement(indent, "Borders", true);
    }

    /**
     * Edges are written in the order Top, Bottom, Left, Right, then one diagonal. A zero line
     * style skips the edge.
     */
    private static void writeBorder(XmlDocWriter out, String indent, Workbook2 wbk, CellFormat cellFormat) {
        if (cellFormat.topLineStyle != 0)
            Border.writeXml(out, indent, "Top", wbk, cellFormat.topColor, cellFormat.topLineStyle);
        if (cellFormat.bottomLineStyle != 0)
            Border.writeXml(out, indent, "Bottom", wbk, cellFormat.bottomColor, cellFormat.bottomLineStyle);
        if (cellFormat.leftLineStyle != 0)
            Border.writeXml(out, indent, "Left", wbk, cellFormat.leftColor, cellFormat.leftLineStyle);
        if (cellFormat.rightLineStyle != 0)
            Border.writeXml(out, indent, "Right", wbk, cellFormat.rightColor, cellFormat.rightLineStyle);
        // Diagonal type 1 writes DiagonalLeft and type 2 writes DiagonalRight; any other type
        // writes no diagonal at all.
        if ((cellFormat.diagonalLineStyle != 0) && (cellFormat.diagonalType == 1))
            Border.writeXml(out, indent, "DiagonalLeft", wbk, cellFormat.diagonalColor, cellFormat.diagonalLineStyle);
        if ((cellFormat.diagonalLineStyle != 0) && (cellFormat.diagonalType == 2))
            Border.writeXml(out, indent, "DiagonalRight", wbk, cellFormat.diagonalColor, cellFormat.diagonalLineStyle);
    }
}
