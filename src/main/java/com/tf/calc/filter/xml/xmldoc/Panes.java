/*
 * Writes a sheet's pane layout as a Panes element holding one or more Pane elements. writeXml
 * opens the element and hands off to writePane. writePane first builds one comma-joined R1C1 text
 * from the selection. It then picks which pane numbers to emit from the frozen row and column
 * counts: both frozen gives panes 3, 1, 2, 0; rows only gives 3, 1; columns only gives 2, 0; none
 * gives a single pane numbered by the sheet's active pane. Only the active pane gets the top row
 * and left column, the others get -1, and every Pane gets the same selection text.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;

public class Panes implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, SheetModel sheet) {
        // Start tag
        writer.writeStartElement(indent, "Panes", null, true, true);

        // Body
        writePane(writer, indent+" ", sheet);

        // End tag
        writer.writeEndElement(indent, "Panes", true);
    }

    private static void writePane(XmlDocWriter writer, String indent, SheetModel sheet) {
        int activeCell = sheet.activePane;

        int activeRow = sheet.getTopRow();
        int activeCol = sheet.getLeftColumn();

        String rangeSelection = null;
        SelectionRange selectionRange = sheet.getSelection();
        StringBuilder sb = new StringBuilder();

        if (!selectionRange.isEmpty()) {
            selectionRange.setAllSelected(true);

            // The unparser belongs to the workbook's calc engine, so the flag change below applies
            // to that shared object until it is restored.
            FormulaUnparser unparser = sheet.getWorkbook().getCalcEngine().getUnparser();
            boolean isRC       = unparser.isRCType;

            // unparse in R1C1 style, then restore the previous setting
            unparser.isRCType = true;
            for (int i = 0; i < selectionRange.size(); i++) {
                String str = CalcXmlUtils.toR1C1(selectionRange.get(i));
                // Only the text after the first '=' is kept, if there is one; two ranges end up as
                // "first,second".
                int eqIdx = str.indexOf('=');
                if(eqIdx!= -1) {
                    str = str.substring(eqIdx+1);
                }
                sb.append(str);
                if(i<selectionRange.size()-1) {
                    sb.append(",");
                }
            }
            // An exception thrown from toR1C1 would skip this restore, leaving the flag set to
            // true.
            unparser.isRCType = isRC;

            rangeSelection = sb.toString();
        }

        if (sheet.frozenRows != 0 || sheet.frozenColumns != 0) {
            if (sheet.frozenRows != 0) {
                int row = (activeCell == 3) ? activeRow : -1;
                int col = (activeCell == 3) ? activeCol : -1;
                Pane.writeXml(writer, indent, 3, row, col, rangeSelection);

                row = (activeCell == 1) ? activeRow : -1;
                col = (activeCell == 1) ? activeCol : -1;
                Pane.writeXml(writer, indent, 1, row, col, rangeSelection);
            }

            if (sheet.frozenColumns != 0) {
                int row = (activeCell == 2) ? activeRow : -1;
                int col = (activeCell == 2) ? activeCol : -1;
                Pane.writeXml(writer, indent, 2, row, col, rangeSelection);

                // These variables are reused for pane 0 so that the shared call at the end writes
                // it; activeCell becomes 0 whichever pane was active.
                activeRow = (activeCell == 0) ? activeRow : -1;
                activeCol = (activeCell == 0) ? activeCol : -1;
                activeCell = 0;
            } else {
                // Frozen rows without frozen columns stop here, so no pane 0 is written.
                return;
            }
        }

        Pane.writeXml(writer, indent, activeCell, activeRow, activeCol, rangeSelection);
    }
}
