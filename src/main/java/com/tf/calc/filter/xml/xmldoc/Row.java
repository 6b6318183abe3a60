/*
 * Writes one Row element. getAttrs fills fixed attribute slots from the RowInfo, and writeCell
 * emits the row's cells through Cell. The row index rIdx arrives 1-based from Table, and the
 * column numbers passed to Cell are 1-based too. getContainedMergedRange turns both back to
 * 0-based for the merge lookup, so a merged range is written once, at its top-left cell.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.UnitConverter;

public class Row implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, SheetModel sheet, int rIdx, int span, RowInfo ri, boolean needToWriteIndex) {
        // Start tag + attrs
        Attribute[] attrs = getAttrs(sheet, rIdx, span, ri, needToWriteIndex);
        writer.writeStartElement(indent, "Row", attrs, true, true);

        // Body
        // Cells
        writeCell(writer, indent+" ", sheet, rIdx, span, ri);

        // End tag
        writer.writeEndElement(indent, "Row", true);
    }
    private static Attribute[] getAttrs(SheetModel sheet, int rIdx, int span, RowInfo ri, boolean needToWriteIndex) {
        // each attribute has a fixed slot; unused slots stay null
        Attribute[] attrs = new Attribute[7];

        if (needToWriteIndex) {
            // row index
            attrs[0] = new Attribute("ss:Index", String.valueOf(rIdx));
        }

        // AutoFitHeight
        if (ri.isAutoFit() == true) {
            attrs[1] = new Attribute("ss:AutoFitHeight", "0");
        }

        // Height
        if (ri.getHeight() != sheet.getDefaultRowHeight()) {
            // The height is divided by 20.0, so a stored 300 writes "15.0"; it is left out when it
            // equals the sheet default.
            double height = ri.getHeight() / 20.0;
            attrs[2] = new Attribute("ss:Height", String.valueOf(height));
        }

        // Hidden
        if (ri.isHidden()) {
            attrs[3] = new Attribute("ss:Hidden", "1");
        }

        // Span
        if (span > 0) {
            attrs[4] = new Attribute("ss:Span", String.valueOf(span));
        }

        // StyleID
        if (ri.getStyleIndex() > 0) {
            // The "s" prefix matches the IDs Style assigns, where index 0 is "Default", which is
            // why only positive indexes are written.
            attrs[5] = new Attribute("ss:StyleID", "s"+String.valueOf(ri.getStyleIndex()));
        }

        return attrs;
    }

    private static void writeCell(XmlDocWriter writer, String indent, SheetModel sheet, int rIdx, int span, RowInfo ri) {
        short columnCount = (short) sheet.getLimits().getMaxCol();
        int startCol = ri.getFirstCol();
        int lastWrittenCol = 0;

        // The loop ends at the lower of the row's last column and the sheet's maximum column, and
        // skips columns with no cell object.
        for (int i=startCol; i<=ri.getLastCol() && i<=columnCount; i++) {
            if (ri.getCell(i) == null) continue;
            CellRange range = getContainedMergedRange(sheet, rIdx, i+1);
            if (range != null) { // merged cell
                // Only the top-left cell of a merge is written. Other cells on the merge's first
                // row just advance lastWrittenCol, provided they exist. Cells in later rows of the
                // merge are dropped without moving it.
                if (range.firstRow == rIdx-1 && range.firstCol == i) {
                    // The last argument asks for an explicit index when the column does not
                    // directly follow the last written one. After column 1, column 2 gives 2-1=1
                    // and no index; column 4 gives 3 and an index.
                    Cell.writeXml(writer, indent, sheet, rIdx, i+1, (i+1-lastWrittenCol==1) ? false : true);
                    lastWrittenCol = i+1;
                } else if (range.firstRow == rIdx-1) {  // merged range starts in this row
                    lastWrittenCol = i+1;
                }
                continue;
            }
            // single cell
            Cell.writeXml(writer, indent, sheet, rIdx, i+1, (i+1-lastWrittenCol==1) ? false : true);
            lastWrittenCol = i+1;
        }
    }

    private static CellRange getContainedMergedRange(SheetModel sheet, int row, int col) {
        CellRange result = null;
        int idx = sheet.mergedCells.indexOf(row-1, col-1);
        if (idx >= 0) {
            result = sheet.mergedCells.items[idx];
        }
        return result;
    }
}
