/*
 * Writes the WorksheetOptions element for one sheet as a fixed sequence of children: page setup,
 * print settings, visibility, zoom, selection, frozen or split panes, scroll positions, protection
 * flags and display toggles. Many children appear only when a sheet value differs from a fixed
 * value, so a plain sheet yields few elements. Each helper reads the SheetModel directly and
 * either calls a small per-tag writer class or writes an empty or text tag through XmlDocWriter.
 * All children sit one space deeper than the WorksheetOptions tags.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.SelectionRange;

/**
 * << XWorksheetOptions >>
 * 
 * Facility to generate Excel XML as spreadsheet.
 */
public class XWorksheetOptions
            implements TagNames {

    public static void writeXml(XmlDocWriter docWriter, String indent, SheetModel sheet) {

        // write <WorksheetOptions> element
        docWriter.writeStartElement(indent, "WorksheetOptions", getAttrs(), true, true);

        indent += " ";

        // write <PageSetup> element with <FitToPage> element.
        writePageSetup(docWriter, indent, sheet);

        // write <Print> element
        writePrint(docWriter, indent, sheet);

        // write <Visible> element
        writeVisible(docWriter, indent, sheet.isHidden());

        // write <Zoom> element
        writeZoom(docWriter, indent, sheet);

        // write <Selected> element
        writeSelected(docWriter, indent, sheet);

        // write <FreezePanes> element and <FrozenNoSplit>
        writeFrozen(docWriter, indent, sheet);

        // write <TopRowVisible> and <LeftColumnVisible>
        writeViewPort(docWriter, indent, sheet);

        // write <SplitHorizontal>
        writeSplitHorizontal(docWriter, indent, sheet);

        // write <SplitVertical>
        writeSplitVertical(docWriter, indent, sheet);

        // write <TopRowBottomPane> and <LeftColumnRightPane>
        writeFrozenViewPort(docWriter, indent, sheet);

        // write <ActivePane>
        writeActivePane(docWriter, indent, sheet);

        // write <Panes>
        writePanes(docWriter, indent, sheet);

        // write <ProtectObjects>
        writeProtectObjects(docWriter, indent, sheet);

        // write <ProtectScenarios>
        writeProtectScenarios(docWriter, indent, sheet);

        // write general display options
        writeGeneralOptions(docWriter, indent, sheet);

        // Drops the extra space added for the children, so the closing tag aligns with the opening
        // one.
        indent = indent.substring(0, indent.length()-1);

        // write </WorksheetOptions>
        docWriter.writeEndElement(indent, "WorksheetOptions", true);
    }

    private static Attribute[] getAttrs() {
        // Declares the Excel namespace as the default namespace, so the unprefixed child tags
        // belong to it.
        Attribute[] attrs = new Attribute[] {
            new Attribute("xmlns", "urn:schemas-microsoft-com:office:excel")
        };
        return attrs;
    }

    private static void writePageSetup(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        PrintInfo pl = sheet.getPrintInfo();

        // PageSetup is always written, and FitToPage follows it as a self-closing sibling only
        // when fit-to-page is on.
        PageSetup.writeXml(docWriter, indent, sheet, pl);

        if (pl.fitToPage) {
            writeEmptyTag(docWriter, indent, "FitToPage");
        }
    }

    private static void writePrint(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        PrintInfo pl = sheet.getPrintInfo();

        // Print is written only when scale is not 100 or fit-to-page is on; for example, scale 100
        // with no fitting writes nothing.
        if (pl.scale != 100 || pl.fitToPage) {
            Print.writeXml(docWriter, indent, sheet);
        }
    }

    private static void writeVisible(XmlDocWriter docWriter, String indent, boolean visible) {
        // This is called with sheet.isHidden(), so the Visible element appears only for a hidden
        // sheet, and always with the value true.
        if (visible) {
            Visible.writeXml(docWriter, indent, visible);
        }
    }

    private static void writeZoom(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        // The zoom factor is scaled by 100 and rounded; 1.25 gives 125 and is written, while 1.0
        // and 0.996 both round to 100 and are skipped.
        if (Math.round(sheet.getZoom() * 100) != 100) {
            Zoom.writeXml(docWriter, indent, Math.round(sheet.getZoom() * 100));
        }
    }

    private static void writeSelected(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        // Only the workbook's active sheet gets a Selected element.
        if (sheet.getWorkbook().getActiveSheetIndex() == sheet.getSheetIndex()) {
            Selected.writeXml(docWriter, indent);
        }
    }

    private static void writeFrozen(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        // A frozen sheet gets FreezePanes followed by FrozenNoSplit, and a sheet that is not
        // frozen gets neither.
        if (sheet.isFrozen()) {
            FreezePanes.writeXml(docWriter, indent);
        }

        if (sheet.isFrozen()) {
            FrozenNoSplit.writeXml(docWriter, indent);
        }
    }

    private static void writeViewPort(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        // A scroll position is written only when it is nonzero, with the row and the column
        // checked separately.
        if (sheet.getTopRow() != 0) {
            TopRowVisible.writeXml(docWriter, indent, sheet.getTopRow());
        }

        if (sheet.getLeftColumn() != 0) {
            LeftColumnVisible.writeXml(docWriter, indent, sheet.getLeftColumn());
        }
    }

    private static void writeSplitHorizontal(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        int splitHorizontal = sheet.frozenRows;

        if (splitHorizontal != 0) {
            // Without calc units, the frozen row value is converted by convertToExcelSizeForWindow
            // and truncated to an int; with calc units it is written as stored.
            if (!sheet.usesCalcUnits()) {
                 splitHorizontal = (int)CalcXmlUtils.convertToExcelSizeForWindow(splitHorizontal);
            }
            SplitHorizontal.writeXml(docWriter, indent, splitHorizontal);
        }
    }

    private static void writeSplitVertical(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        int splitVertical = sheet.frozenColumns;

        if (splitVertical != 0) {
            // Uses the same conversion rule as the horizontal split, applied to the frozen column
            // value.
            if (!sheet.usesCalcUnits()) {
                splitVertical = (int)CalcXmlUtils.convertToExcelSizeForWindow(splitVertical);
            }
            SplitVertical.writeXml(docWriter, indent, splitVertical);
        }
    }

    private static void writeFrozenViewPort(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        // Pane origins are written for frozen sheets and for any sheet that does not use calc
        // units, and only when they are nonzero.
        if (sheet.isFrozen() || !sheet.usesCalcUnits()) {
            if (sheet.topRowBottomPane != 0) {
                TopRowBottomPane.writeXml(docWriter, indent, sheet.topRowBottomPane);
            }

            if (sheet.leftColumnRightPane != 0) {
                LeftColumnRightPane.writeXml(docWriter, indent, sheet.leftColumnRightPane);
            }
        }
    }

    private static void writeActivePane(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        // An activePane of 3 is left out; any other value is written.
        if (sheet.activePane != 3) {
            ActivePane.writeXml(docWriter, indent, sheet.activePane);
        }
    }

    private static void writePanes(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        SelectionRange selRange = sheet.getSelection();

        // Panes is written when the sheet does not use calc units, or is frozen, or has its active
        // cell anywhere other than row 0, column 0.
        if (!sheet.usesCalcUnits() || sheet.isFrozen()
                || selRange.activeCell.row    != 0
                || selRange.activeCell.col != 0)
        {
            Panes.writeXml(docWriter, indent, sheet);
        }
    }

    private static void writeProtectObjects(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        // Both protection elements are always written with false, whatever the sheet's settings.
        ProtectObjects.writeXml(docWriter, indent, false);
    }

    private static void writeProtectScenarios(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        ProtectScenarios.writeXml(docWriter, indent, false);
    }

    private static void writeGeneralOptions(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        int gridlineColorIndex = sheet.gridlineColorIndex;

        // Any gridline colour index other than 56 is written as a GridlineColorIndex text element.
        if (gridlineColorIndex != 56) {
            writeTextTag(docWriter, indent, "GridlineColorIndex", String.valueOf(gridlineColorIndex));
        }

        // Each remaining toggle adds a self-closing tag: a DoNot tag when gridlines, zeros,
        // headings or outline are turned off, and DisplayFormulas when formulas are shown.
        if (!sheet.isGridlineShown()) {
            writeEmptyTag(docWriter, indent, "DoNotDisplayGridlines");
        }

        if (sheet.isShowFormulas()) {
            writeEmptyTag(docWriter, indent, "DisplayFormulas");
        }

        if (!sheet.isShowZeros()) {
            writeEmptyTag(docWriter, indent, "DoNotDisplayZeros");
        }

        if (!sheet.isShowHeaders()) {
            writeEmptyTag(docWriter, indent, "DoNotDisplayHeadings");
        }

        if (!sheet.isShowOutline()) {
            writeEmptyTag(docWriter, indent, "DoNotDisplayOutline");
        }
    }

    private static void writeEmptyTag(XmlDocWriter docWriter, String indent, String tag) {
        // Writes a self-closing tag with no attributes, followed by a newline.
        docWriter.writeStartElement(indent, tag, null, false, true);
    }

    private static void writeTextTag(XmlDocWriter docWriter, String indent, String tag, String text) {
        // writeTextElement normalizes the text and puts the end tag on the same line before adding
        // the newline.
        docWriter.writeTextElement(indent, tag, null, text);
    }
}
