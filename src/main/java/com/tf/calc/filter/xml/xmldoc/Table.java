/*
 * Writes a sheet's Table element. getAttrs works out the default sizes and the expanded extents.
 * writeColumn emits Column elements for columns that differ from the defaults, and writeRow emits
 * Row elements, folding runs of matching empty rows into one Row with a span. Both writers pass
 * 1-based indexes and ask for an explicit index only when an element does not directly follow the
 * previous written one.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.util.UnitConverter;

public class Table implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, SheetModel sheet) {

        // Start tag + attrs
        writer.writeStartElement(indent, "Table", getAttrs(sheet), true, true);

        // Body
        // Columns
        writeColumn(writer, indent+" ", sheet);
        // Rows
        writeRow(writer, indent+" ", sheet);

        // End tag
        writer.writeEndElement(indent, "Table", true);
    }
    private static Attribute[] getAttrs(SheetModel sheet) {
        // each attribute has a fixed slot; unused slots stay null
        Attribute[] attrs = new Attribute[9];

        // DefaultColumnWidth
        double width = sheet.getColumnModel().defaultWidth * 72 / 96.0;
        // The width is scaled by 72/96, so a default width of 64 gives 48.0 and is left out, while
        // 80 gives 60.0.
        if (width != 48) { // default width
            attrs[0] = new Attribute("ss:DefaultColumnWidth", String.valueOf(width));
        }

        // DefaultRowHeight
        double height = sheet.getDefaultRowHeight() / 20.0;

        // Because of the division by 20.0, a stored default height of 255 gives 12.75 and is left
        // out.
        if (height != 12.75) {
            attrs[1] = new Attribute("ss:DefaultRowHeight", String.valueOf(height));
        }

        // ExpandedColumnCount
        int eColCount = sheet.getLastColumn()+1;
        // clamp to the sheet's maximum column
        if (eColCount > sheet.getLimits().getMaxCol()+1) {
            eColCount = sheet.getLimits().getMaxCol()+1;
        }
        // ExpandedRowCount
        int eRowCount = sheet.getLastRow()+1;
        // clamp to the sheet's maximum row
        if (eRowCount > sheet.getLimits().getMaxRow()+1) {
            eRowCount = sheet.getLimits().getMaxRow()+1;
        }

        MergedCells mc = sheet.mergedCells;
        if(mc != null) {
            for(int i=0; i<mc.count; i++) {
                CellRange cr = mc.items[i];

                // Merged ranges can raise the counts past the clamped values: with last column 4
                // (count 5) and a merge ending at column 7, the count becomes 8.
                if(eColCount < cr.lastCol+1) {
                    eColCount = cr.lastCol+1;
                }

                if(eRowCount < cr.lastRow+1) {
                    eRowCount = cr.lastRow+1;
                }
            }
        }

        attrs[2] = new Attribute("ss:ExpandedColumnCount", String.valueOf(eColCount));
        attrs[3] = new Attribute("ss:ExpandedRowCount", String.valueOf(eRowCount));

        // StyleID
        // default StyleID
        if (sheet.getDefaultCellFormatIndex() != 0) {
            attrs[6] = new Attribute("ss:StyleID", "s"+String.valueOf((int) sheet.getDefaultCellFormatIndex()));
        }

        // FullColumns
        attrs[7] = new Attribute("x:FullColumns", "1");

        // FullRows
        attrs[8] = new Attribute("x:FullRows", "1");

        return attrs;
    }

    private static void writeColumn(XmlDocWriter writer, String indent, SheetModel sheet) {
        ColumnModel columnModel = sheet.getColumnModel();
        int count = columnModel.size() == 0 ? -1 : columnModel.get(columnModel.size() - 1).getLastIndex();
        if (count > sheet.getLimits().getMaxCol()) {
            count = sheet.getLimits().getMaxCol();
        }

        ColumnInfo lastCi = null;
        ColumnInfo ci = null;
        boolean doIndexCorrection;

        for (int i=0; i<columnModel.size(); i++) {
            ci = columnModel.get(i);

            if (ci == null) {
                break;
            }

            doIndexCorrection = false;
            // An index is needed when the first entry does not start at column 0, or when an entry
            // does not begin right after the previous entry's end index; lastCi advances even for
            // entries that are not written.
            if (lastCi == null && ci.getStartIndex() > 0) {
                doIndexCorrection = true;
            } else if (lastCi != null && (ci.getStartIndex() - 1 != lastCi.getEndIndex())) {
                doIndexCorrection = true;
            }
            lastCi = ci;

             // Only entries whose width or style differ from the defaults are written; an entry
             // starting at 2 with exclusive end 5 is passed as 3 and 4.
             if (ci.getWidth() != columnModel.defaultWidth || ci.getStyleIndex() != sheet.getDefaultCellFormatIndex())
                 Column.writeXml(writer, indent, sheet, ci.getStartIndex()+1, ci.getEndExclusive()-1, ci, doIndexCorrection);
        }
    }
    private static void writeRow(XmlDocWriter writer, String indent, SheetModel sheet) {
        int lastRow = sheet.getLastRow();
        if (lastRow > sheet.getLimits().getMaxRow()) {
            lastRow = sheet.getLimits().getMaxRow();
        }

        int firstRow = sheet.getFirstRow();

        int row;
        int span;
        int lastWrittenRow = 0;
        for (row=firstRow; row<=lastRow; row++) {
            RowInfo rowInfo = sheet.getRowInfo(row);

            if(rowInfo != null) {
                RowInfo rowInfo2 = null;
                span = 0;

                // The span counts the following rows that exist, are plain, have no cells and
                // match in style, height, hidden state and outline level. Cell counts must also
                // match, so a row with cells never gets a span.
                for (int j=row+1; j<=lastRow; j++) {
                    rowInfo2 = sheet.getRowInfo(j);

                    if (rowInfo2 == null || rowInfo2.isPlain() == false || rowInfo2.getCellCount() > 0 || isSameForamt(rowInfo, rowInfo2) == false)
                        break;

                    span++;
                }

                // A row with no cells, no style and the default height is not written, even if
                // hidden, though its span rows are still skipped below.
                if (rowInfo.getCellCount() > 0 ||
                    rowInfo.getStyleIndex() > 0 ||
                    rowInfo.getHeight() != sheet.getDefaultRowHeight()) {
                    // lastWrittenRow records only the first row of a span, so the row after a
                    // spanned group gets an index. Row 0 with span 2 is written as 1, and row 3
                    // then gives 4-1=3.
                    Row.writeXml(writer, indent, sheet, row+1, span, rowInfo, (row+1 - lastWrittenRow == 1) ? false : true);
                    lastWrittenRow = row+1;
                }
                // Together with the loop's increment, this moves past every row folded into the
                // span.
                row =  row + span;
            }
        }
    }
    private static boolean isSameForamt(RowInfo a, RowInfo b) {
        return (a.getStyleIndex() == b.getStyleIndex() &&
                                a.getHeight() == b.getHeight() &&
                a.isHidden() == b.isHidden() &&
                a.getOutlineLevel() == b.getOutlineLevel() &&
                a.getCellCount() == b.getCellCount());
    }
}
