/*
 * Builds the x:ExcelWorkbook XML block of the Excel-style HTML export for one workbook, followed
 * by one x:ExcelName element for each defined name. Each visible sheet is wrapped in an
 * HtmlExcelWorksheet at construction. The get methods join the sheet fragments, then the window
 * and protection properties from getProperties, then the names from writeExcelName. The
 * no-argument get inlines each sheet's options. get(HtmlExporter, String[]) writes only a source
 * link per sheet, built from the exporter's folder URL, and adds the stylesheet reference when the
 * exporter has already recorded an exportable of type 1.
 */
package com.tf.calc.filter.html.write;

import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class HtmlExcelWorkbook {
    /**
     * Source of the sheets, and of the defined names and formula unparser used by writeExcelName.
     */
    private Workbook2 book;
    /**
     * May be null, in which case no window size or position elements are written.
     */
    private Rectangle windowBounds;
    /**
     * Holds HtmlExcelWorksheet objects for visible sheets only, so positions here stop matching
     * workbook sheet indices once a hidden sheet comes before them.
     */
    private List sheets;
    /**
     * Workbook sheet index, counting hidden sheets; the single-sheet constructor leaves it at 0.
     */
    private int activeSheetIndex;

    public HtmlExcelWorkbook(Workbook2 book, Rectangle windowBounds) {
        this.book = book;
        this.windowBounds = windowBounds;
        // Compared against the workbook index i, so the active flag lands on the right sheet even
        // though hidden sheets are skipped. Example: sheet 0 hidden and sheet 1 active gives a
        // first list entry flagged active.
        activeSheetIndex = book.getActiveSheetIndex();
        sheets = new ArrayList();
        for (int i = 0; i < book.getSheetCount(); i++) {
            SheetModel sheet = book.getSheet(i);
            if (!sheet.isHidden()) {
                sheets.add(new HtmlExcelWorksheet(book, sheet,
                        activeSheetIndex == i));
            }
        }
    }

    /**
     * Exports exactly the given sheet, always marked active, whether it is hidden or not.
     */
    public HtmlExcelWorkbook(Workbook2 book, SheetModel sheet,
            Rectangle windowBounds) {
        this.book = book;
        this.windowBounds = windowBounds;
        sheets = new ArrayList(1);
        sheets.add(new HtmlExcelWorksheet(book, sheet, true));
    }

    /**
     * Returns the window bounds converted to twips and the structure and window protection flags.
     * It adds a stylesheet link and ActiveSheet only when an exporter is given and holds an
     * exportable of type 1; the first such exportable wins.
     */
    private String getProperties(HtmlExporter exporter, boolean relativePath) {
        IHtmlExportable cssExp = null;
        if (exporter != null) {
            List exportables = exporter.getExportables();
            for (int i = 0; i < exportables.size(); i++) {
                if (((IHtmlExportable) exportables.get(i)).getExportType() == 1) {
                    cssExp = (IHtmlExportable) exportables.get(i);
                    break;
                }
            }
        }
        String result = null;
        StringWriter writer = new StringWriter();
        if (cssExp != null) {
            writer.write("<x:Stylesheet HRef=\""
                    + exporter.getUrl(cssExp, relativePath) + "\"/>\n");
        }
        // All four values, including height and vertical position, go through widthToTwip.
        if (windowBounds != null) {
            writer.write("<x:WindowHeight>"
                    + UnitConverter
                            .widthToTwip(windowBounds.height) + "</x:WindowHeight>\n");
            writer.write("<x:WindowWidth>"
                    + UnitConverter
                            .widthToTwip(windowBounds.width) + "</x:WindowWidth>\n");
            writer.write("<x:WindowTopX>"
                    + UnitConverter
                            .widthToTwip(windowBounds.x) + "</x:WindowTopX>\n");
            writer.write("<x:WindowTopY>"
                    + UnitConverter
                            .widthToTwip(windowBounds.y) + "</x:WindowTopY>\n");

        }
        // ActiveSheet shares the stylesheet's condition, so get() without an exporter never writes
        // it.
        if (cssExp != null) {
            writer.write("<x:ActiveSheet>" + activeSheetIndex
                    + "</x:ActiveSheet>\n");
        }
        writer.write("<x:ProtectStructure>");
        writer.write("False");
        writer.write("</x:ProtectStructure>\n");
        writer.write("<x:ProtectWindows>");
        writer.write("False");
        writer.write("</x:ProtectWindows>\n");

        try {
            writer.close();
            result = writer.toString();
        } catch (Exception ex) {
        }
        return result;
    }

    public String get() {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        writer.write("<x:ExcelWorkbook>\n");
        writer.write("<x:ExcelWorksheets>\n");
        for (int i = 0; i < sheets.size(); i++) {
            writer.write(((HtmlExcelWorksheet) sheets.get(i)).get());
        }
        writer.write("</x:ExcelWorksheets>\n");
        // Passing null leaves out the stylesheet link and ActiveSheet.
        writer.write(getProperties(null, false));
        writer.write("</x:ExcelWorkbook>\n");
        // Names are written after the closing ExcelWorkbook tag, as siblings rather than children.
        writeExcelName(writer);
        printWriter.close();
        return writer.toString();
    }

    /**
     * Writes one x:ExcelName per defined name that has raw formula data; names without it are
     * skipped entirely. Local names also get a 1-based x:SheetIndex, so sheet index 0 is written
     * as 1.
     */
    private void writeExcelName(StringWriter writer) {
        DefinedNameList namedRanges = book.getDefinedNames();
        if (namedRanges.size() > 0) {
            FormulaUnparser formulaUnparser = book.getCalcEngine().getUnparser();
            for (int i = 0; i < namedRanges.size(); i++) {
                DefinedName namedRange = namedRanges.get(i);
                if (namedRange.getRawData() != null) {
                    writer.write("<x:ExcelName>\n");
                    writer.write("<x:Name>");
                    writer.write(HtmlWriteUtil
                            .updateHtmlEntity(namedRange.name));
                    writer.write("</x:Name>\n");
                    if (!namedRange.global) {
                        writer.write("<x:SheetIndex>");

                        writer.write("" + (namedRange.getSheetIndex() + 1));
                        writer.write("</x:SheetIndex>\n");
                    }
                    writer.write("<x:Formula>");
                    String formula = null;

                    try {
                        // The unparser gets the name's own sheet index so that references resolve
                        // relative to that sheet.
                        formula = "=" + formulaUnparser.unparse(namedRange.getRawData(),
                                namedRange.getSheetIndex());
                    } catch (Exception e) {
                        // a formula that cannot be unparsed is handled below
                    }
                    String formulaStr = null;
                    if (formula == null) {
                        // A name that cannot be unparsed, global or not, is written as #REF!.
                        formulaStr = "#REF!";
                    } else {
                        // Any formula containing #REF! anywhere collapses to just #REF!, so
                        // "=Sheet1!#REF!+1" is written as "#REF!".
                        if (formula.indexOf("#REF!") >= 0)
                        {
                            formulaStr = "#REF!";
                        } else {
                            // drop the leading '='
                            formula = formula.substring(1);
                            // Escaped only on this path; the #REF! literal needs no escaping.
                            formulaStr = HtmlWriteUtil.updateHtmlEntity(formula);
                        }
                    }
                    writer.write(formulaStr);
                    writer.write("</x:Formula>\n");
                    writer.write("</x:ExcelName>\n");
                }
            }
        }

    }

    /**
     * sheetsFile must hold a file name for each visible sheet, in list order, with at least
     * sheets.size() entries. Each link is the exporter's prefix URL plus folder plus that name.
     */
    public String get(HtmlExporter exporter, String[] sheetsFile) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        writer.write("<x:ExcelWorkbook>\n");
        writer.write("<x:ExcelWorksheets>\n");
        for (int i = 0; i < sheets.size(); i++) {
            // exporter.getUrl(null, true) yields the prefix plus the folder, with no file name.
            writer.write(((HtmlExcelWorksheet) sheets.get(i)).get(exporter.getUrl(null, true) + sheetsFile[i]));
        }
        writer.write("</x:ExcelWorksheets>\n");
        // relativePath true makes the stylesheet URL include the files folder.
        writer.write(getProperties(exporter, true));
        writer.write("</x:ExcelWorkbook>\n");
        writeExcelName(writer);
        printWriter.close();
        return writer.toString();
    }

    /**
     * The index counts visible sheets only; an index at or past the end returns null instead of
     * throwing.
     */
    public HtmlExcelWorksheet get(int worksheetIndex) {
        return worksheetIndex < sheets.size() ? (HtmlExcelWorksheet) sheets
                .get(worksheetIndex) : null;
    }
}
