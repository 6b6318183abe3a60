/*
 * Writes one empty Column element for a column or a run of columns. The width, hidden flag and
 * style come from the given ColumnInfo, and the index and span come from the caller. Attributes go
 * into a seven-slot array by fixed position, and a slot is set only when its value differs from
 * the default.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.util.UnitConverter;

public class Column implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter out, String indent, SheetModel in_Model, int col, int span, ColumnInfo columnInfo, boolean isWriteCellIndex) {
        out.writeStartElement(indent, "Column", getAttrs(in_Model, col, span, columnInfo, isWriteCellIndex), false, true);
        out.writeEndElement(indent, "Column", false);
    }

    private static Attribute[] getAttrs(SheetModel in_Model, int col, int span, ColumnInfo columnInfo, boolean isWriteCellIndex) {
        Attribute[] attrs = new Attribute[7];

        // ss:Index takes the col argument unchanged.
        if (isWriteCellIndex)
            attrs[index.INDEX] = new Attribute(
                "ss:Index",
                String.valueOf(col));
        
        // The width is compared with the column model's default in its stored unit and written
        // scaled by 72/96, so a width of 64 becomes 48.0.
        if (columnInfo.getWidth() != in_Model.getColumnModel().defaultWidth)
            attrs[index.WIDTH] = new Attribute(
                "ss:Width",
                String.valueOf(columnInfo.getWidth() * 72 / 96.0));

        if (columnInfo.isHidden())
            attrs[index.HIDDEN] = new Attribute(
                "ss:Hidden",
                "1");

        // A span of zero or less omits ss:Span.
        if (span > 0)
            attrs[index.SPAN] = new Attribute(
                "ss:Span",
                String.valueOf(span));

        if (columnInfo.getStyleIndex() != 0)
            attrs[index.STYLE_ID] = new Attribute(
                "ss:StyleID",
                "s" + String.valueOf(columnInfo.getStyleIndex()));

        return attrs;
    }
    
    /**
     * Slots 1 and 6 are reserved and are never assigned.
     */
    private static interface index{
        // Column's attributes
        int INDEX = 0;
        int RESERVED1 = 1;
        int WIDTH = 2;
        int HIDDEN = 3;
        int SPAN = 4;
        int STYLE_ID = 5;
        int RESERVED2 = 6;
    }
}
