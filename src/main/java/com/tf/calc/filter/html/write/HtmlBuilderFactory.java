package com.tf.calc.filter.html.write;

import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;

public class HtmlBuilderFactory {

    /**
     * This method is create Range type builder.
     * 
     * @param sheet
     * @param rngBounds
     * @param limit
     * @param guiOperation
     * @return the range builder
     */
    public static IHtmlBuilder create(SheetModel sheet, CellRange rngBounds, int limit, HtmlFilterGUI guiOperation) {

        // The CSS manager is limited to the given range, so its styles match only the cells this
        // builder writes.
        HtmlCssMgr cssMgr = new HtmlCssMgr(sheet, rngBounds, guiOperation);

        IHtmlBuilder builder = new HtmlRangeBuilder(sheet, rngBounds, cssMgr, limit, guiOperation);

        return builder;
    }

    /**
     * This method is create Sheet type builder.
     * 
     * @param workbook
     * @param sheet
     * @param limit
     * @param guiOperation
     * @return the sheet builder
     */
    public static IHtmlBuilder create(Workbook2 workbook, SheetModel sheet, int limit, HtmlFilterGUI guiOperation) {

        HtmlCssMgr cssMgr = new HtmlCssMgr(sheet, guiOperation);
        // Window bounds come from the GUI operation, so guiOperation must not be null for sheet
        // and book builders.
        HtmlExcelWorkbook excelWb = new HtmlExcelWorkbook(workbook, sheet, guiOperation.getWindowBounds());

        IHtmlBuilder builder = new HtmlSheetBuilder(workbook, sheet, excelWb, cssMgr, limit, guiOperation);

        return builder;
    }

    /**
     * This method is create book type builder.
     * 
     * @param workbook
     * @param limit
     * @param guiOperation
     * @return the book builder
     */
    public static IHtmlBuilder create(Workbook2 workbook, int limit, HtmlFilterGUI guiOperation) {

        // The CSS manager is built from the whole workbook because the book builder covers every
        // sheet.
        HtmlCssMgr cssMgr = new HtmlCssMgr(workbook, guiOperation);
        HtmlExcelWorkbook excelWb = new HtmlExcelWorkbook(workbook, guiOperation.getWindowBounds());

        // Unlike the range and sheet builders, the book builder gets no sheet; it receives the
        // workbook and the shared window bounds.
        HtmlBookBuilder bookBuilder = new HtmlBookBuilder(workbook, excelWb, cssMgr, limit, guiOperation);

        return bookBuilder;
    }

}
