/*
 * Produces the x:ExcelWorksheet XML fragment for one sheet, either with its full
 * x:WorksheetOptions inline or as a name plus a source link to a separate file. getOptions writes
 * row height, zoom and tab color, then three protection flags. Between those it writes the
 * selection, scroll position, split or freeze settings and a pane list, but only when
 * isSelectionExist decides the sheet differs from a fresh default. writePane emits each pane and
 * puts the active cell and range selection only into the pane whose number equals the sheet's
 * active pane.
 */
package com.tf.calc.filter.html.write;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.CellRangeFormatter;
import com.tf.spreadsheet.doc.formula.BooleanText;
import com.tf.spreadsheet.filter.FormatManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HtmlExcelWorksheet {
    /**
     * Needed to look up the sheet's index for the default-name test and to format selection
     * ranges.
     */
    Workbook2 book;
    private SheetModel sheet;
    /**
     * Set by the workbook for its active sheet; it controls the x:Selected element.
     */
    private boolean isActiveSheet;

    public HtmlExcelWorksheet(Workbook2 book, SheetModel sheet,
            boolean isActiveSheet) {
        this.book = book;
        this.sheet = sheet;
        this.isActiveSheet = isActiveSheet;
    }

    /**
     * Writes the worksheet options.
     */
    public String getOptions() {
        String result = null;
        StringWriter writer = new StringWriter();

        writer.write("<x:WorksheetOptions>\n");

        // Written as the raw value from the sheet model, with no unit conversion.
        writer.write("<x:DefaultRowHeight>"
                + sheet.getDefaultRowHeight() + "</x:DefaultRowHeight>\n");

        float zoomRatio = sheet.getZoom();
        // A zoom of exactly 1 is omitted; any other zoom is written as a whole percentage, so 1.25
        // becomes 125 and 0.333 truncates to 33.
        if (zoomRatio != 1f) {
            writer.write("<x:Zoom>" + (int) (zoomRatio * 100) + "</x:Zoom>\n");
        }

        // A negative tab color means none is set; any other value is mapped to a palette index
        // before writing.
        if (sheet.tabColor >= 0) {
            int code = FormatManager.toIndexedColor(sheet.tabColor);
            writer.write("<x:TabColorIndex>" + code
                    + "</x:TabColorIndex>\n");
        }
        String rangeSelection = null;
        SelectionRange selectionRange = sheet.getSelection();
        // Everything from here to the closing Panes tag is skipped for a sheet in its default
        // state, including the freeze and split settings.
        if (isSelectionExist(selectionRange)) {
            if (isActiveSheet)
                writer.write("<x:Selected/>\n");

            short activePane = sheet.activePane;
            int activeRow = sheet.getSelection().activeCell.row;
            short activeCol = (short) sheet
                    .getSelection().activeCell.col;
            // A single-cell selection needs no RangeSelection element, because the active cell
            // alone describes it.
            if (!selectionRange.isSingleCell()) {
                rangeSelection = this.getRangeSelection(selectionRange);
            }
            if (sheet.getTopRow() != 0)
                writer.write("<x:TopRowVisible>" + sheet.getTopRow()
                        + "</x:TopRowVisible>\n");
            if (sheet.getLeftColumn() != 0) {
                writer.write("<x:LeftColumnVisible>" + sheet.getLeftColumn()
                        + "</x:LeftColumnVisible>\n");
            }


            // Split view, or a sheet that is not frozen, writes frozenRows and frozenColumns as
            // split positions. Each is followed by its second-pane start only when that start is
            // nonzero.
            if((sheet.isSplitView() || !sheet.isFrozen())){
                if (sheet.frozenRows != 0) {
                    writer.write("<x:SplitHorizontal>" + sheet.frozenRows
                            + "</x:SplitHorizontal>\n");
                    if (sheet.topRowBottomPane!=0) {
                        writer.write("<x:TopRowBottomPane>" + sheet.topRowBottomPane
                                + "</x:TopRowBottomPane>\n");
                    }
                }
                if (sheet.frozenColumns != 0) {
                    writer.write("<x:SplitVertical>" + sheet.frozenColumns
                            + "</x:SplitVertical>\n");
                    if (sheet.leftColumnRightPane!=0) {
                        writer.write("<x:LeftColumnRightPane>" + sheet.leftColumnRightPane
                                + "</x:LeftColumnRightPane>\n");
                    }
                }
            }else if(sheet.isFrozen()){
                // Reached only for a frozen sheet without split view, so both freeze markers are
                // written.
                writer.write("<x:FreezePanes/>\n");
                if(sheet.isFrozen()){
                    writer.write("<x:FrozenNoSplit/>\n");
                }
                // Counts the frozen columns beyond the left scroll column. When they are equal, as
                // with 2 and 2, no SplitVertical is written even though frozenColumns is nonzero,
                // whereas rows test frozenRows directly.
                int verticalLeftNumCol =sheet.frozenColumns - sheet.getLeftColumn();
                if(sheet.frozenRows!=0){
                    writer.write("<x:SplitHorizontal>" + sheet.frozenRows
                            + "</x:SplitHorizontal>\n");
                    if (sheet.topRowBottomPane!=0) {
                        writer.write("<x:TopRowBottomPane>" + sheet.topRowBottomPane
                                + "</x:TopRowBottomPane>\n");
                    }

                }

                if (verticalLeftNumCol != 0) {
                    writer.write("<x:SplitVertical>" + sheet.frozenColumns
                            + "</x:SplitVertical>\n");
                    if (sheet.leftColumnRightPane!=0) {
                        writer.write("<x:LeftColumnRightPane>" + sheet.leftColumnRightPane
                                + "</x:LeftColumnRightPane>\n");
                    }
                }
            }


            // Pane 3 is left implicit and not written.
            if (activePane != 3) {
                writer.write("<x:ActivePane>" + (int) activePane
                        + "</x:ActivePane>\n");
            }

            writer.write("<x:Panes>\n");

            // The pane list depends on the layout. It holds pane 3 alone with no split or freeze,
            // 3 and 1 for columns only, 3 and 2 for rows only, and 3, 1, 2 and 0 otherwise, which
            // also covers a split or frozen sheet with both counts zero.
            if(!sheet.isSplitView() && !sheet.isFrozen()){
                writePane(writer, activePane,
                        3,
                        activeRow, activeCol, rangeSelection);
            }else if(sheet.frozenColumns != 0 && sheet.frozenRows == 0){
                writePane(writer, activePane,
                        3,
                        activeRow, activeCol, rangeSelection);
                writePane(writer, activePane,
                        1, activeRow,
                        activeCol, rangeSelection);
            }else if(sheet.frozenColumns == 0 && sheet.frozenRows != 0){
                writePane(writer, activePane,
                        3,
                        activeRow, activeCol, rangeSelection);
                writePane(writer, activePane,
                        2, activeRow,
                        activeCol, rangeSelection);

            }else{
                writePane(writer, activePane,
                        3,
                        activeRow, activeCol, rangeSelection);
                writePane(writer, activePane,
                        1, activeRow,
                        activeCol, rangeSelection);
                writePane(writer, activePane,
                        2, activeRow,
                        activeCol, rangeSelection);
                writePane(writer, activePane,
                        0, activeRow,
                        activeCol, rangeSelection);
            }

            writer.write("</x:Panes>\n");
        }


        // All three protection elements follow the single isProtected flag and use BooleanText's
        // true and false texts.
        SheetProtection protection = sheet.protection;
        writer.write("<x:ProtectContents>"
                + (protection.isProtected()? BooleanText.getTrueText() : BooleanText.getFalseText())
                + "</x:ProtectContents>\n");
        writer.write("<x:ProtectObjects>"
                + (protection.isProtected()?BooleanText.getTrueText() : BooleanText.getFalseText()) + "</x:ProtectObjects>\n");
        writer.write("<x:ProtectScenarios>"
                + (protection.isProtected()?BooleanText.getTrueText() :BooleanText.getFalseText())
                + "</x:ProtectScenarios>\n");
        writer.write("</x:WorksheetOptions>\n");

        try {
            writer.close();
            result = writer.toString();
        } catch (Exception ex) {
        }


        return result;
    }

    /**
     * Returns whether the selection and pane state have to be written.
     */
    private boolean isSelectionExist(SelectionRange selectionRange) {
        // The sheet counts as changed when it has any row (a last row of 0 or more), any column
        // entries, a name other than the default, or a selection object.
        boolean removal = sheet.getLastRow() >= 0;
        removal = removal || sheet.getColumnModel().size() > 0;
        // The index is 0-based, so the second sheet is expected to be named "Sheet2"; any other
        // name counts as a change.
        int index = book.getSheetIndex(sheet.name);
        // a sheet that does not have its default name
        removal = removal || (!sheet.name.equals(
                "Sheet" + (index + 1)));
        removal = removal || (selectionRange != null);
        if (!removal) {
            return false;
        }
        // a single cell selected at A1 is the default state
        if (   selectionRange == null
            || selectionRange.getRangeCount() == 1
            && selectionRange.getActiveRange().isSingleCell()
            && selectionRange.getActiveRange().firstRow == 0
            && selectionRange.getActiveRange().firstCol == 0
            && selectionRange.activeCell.row == 0
            && selectionRange.activeCell.col == 0) {
            return false;
        }
        // Any other selection is written out, for example a single cell at B3, a range starting at
        // A1, or two ranges.
        return true;
    }

    /**
     * Writes one x:Pane with its number, and only the pane equal to activePane carries the active
     * row, column and range selection. At most one pane in a list therefore carries them, and none
     * does if the active pane is not among those written.
     */
    private void writePane(StringWriter writer, int activePane, int pane,
            int activeRow, int activeCol, String rangeSelection) {
        writer.write("<x:Pane>\n");
        writer.write("<x:Number>" + pane + "</x:Number>\n");
        if (activePane == pane) {
            writer.write("<x:ActiveRow>" + activeRow + "</x:ActiveRow>\n");
            writer.write("<x:ActiveCol>" + activeCol + "</x:ActiveCol>\n");
            if (rangeSelection != null)
                writer.write("<x:RangeSelection>" + rangeSelection
                        + "</x:RangeSelection>\n");
        }
        writer.write("</x:Pane>\n");
    }

    /**
     * Joins every range of the selection in order with commas, each formatted by
     * CellRangeFormatter with the same fixed arguments.
     */
    private String getRangeSelection(SelectionRange selectionRange) {
        StringBuffer selection = new StringBuffer();
            for (int i = 0; i < selectionRange.getRangeCount(); i++) {
                selection.append(CellRangeFormatter.format(book,
                        selectionRange.getRange(i), false, 0, 0));
                if (i < selectionRange.getRangeCount() - 1) {
                    selection.append(',');
                }
            }
        return selection.toString();
    }

    /**
     * Full form with the options inline, used by HtmlExcelWorkbook.get().
     */
    public String get() {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        writer.write("<x:ExcelWorksheet>\n");
        // Sheet names are escaped for markup in both get methods.
        writer.write("<x:Name>" + HtmlWriteUtil.updateHtmlEntity(sheet.name)
                + "</x:Name>\n");
        writer.write(this.getOptions());
        writer.write("</x:ExcelWorksheet>\n");
        printWriter.close();
        return writer.toString();
    }

    /**
     * Short form used by the multi-file workbook export: the options are left out and the source
     * URL is written exactly as given.
     */
    public String get(String source) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        writer.write("<x:ExcelWorksheet>\n");
        writer.write("<x:Name>" + HtmlWriteUtil.updateHtmlEntity(sheet.name)
                + "</x:Name>\n");
        writer.write("<x:WorksheetSource HRef=\"" + source + "\"/>\n");
        writer.write("</x:ExcelWorksheet>\n");
        printWriter.close();
        return writer.toString();
    }

}
