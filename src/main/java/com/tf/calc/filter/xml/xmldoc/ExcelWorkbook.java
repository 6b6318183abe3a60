/*
 * Writes the ExcelWorkbook element in the excel namespace. Its children are flag elements for
 * non-default workbook settings, followed by the active sheet index. writeGeneralOptions writes an
 * empty tag for each hidden scroll bar or hidden tab strip. It also writes one for each enabled
 * option among precision-as-displayed, the 1904 date system and R1C1 references.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.WorkbookSettings;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;

public class ExcelWorkbook implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter out, String indent, Workbook2 wbk) {
        out.writeStartElement(indent, "ExcelWorkbook", getAttrs(), true, true);
        writeGeneralOptions(out, indent + " ", wbk);
        writeActiveSheet(out, indent + " ", wbk.getActiveSheetIndex());
        out.writeEndElement(indent, "ExcelWorkbook", true);
    }

    private static Attribute[] getAttrs() {
        Attribute[] attrs = new Attribute[1];

        attrs[0] = new Attribute("xmlns", "urn:schemas-microsoft-com:office:excel");

        return attrs;
    }

    /**
     * Sheet index 0 writes no ActiveSheet element. Any other index is written two spaces deeper
     * than ExcelWorkbook, because this method adds another space to the indent it receives.
     */
    private static void writeActiveSheet(XmlDocWriter out, String indent, int sheetIndex) {
        if (sheetIndex != 0)
            ActiveSheet.writeXml(out, indent + " ", sheetIndex);
    }

    private static void writeGeneralOptions(XmlDocWriter out, String indent, Workbook2 wbk) {
        WorkbookSettings wbkOpts = wbk.getWorkbookSettings();

        // Visibility settings are inverted: a Hide tag appears only when the bar or tab strip is
        // not visible.
        if (!wbkOpts.isHorizontalScrollBarVisible())
            writeEmptyTag(out, indent, "HideHorizontalScrollBar");

        if (!wbkOpts.isVerticalScrollBarVisible())
            writeEmptyTag(out, indent, "HideVerticalScrollBar");

        if (!wbkOpts.isSheetTabsVisible())
            writeEmptyTag(out, indent, "HideWorkbookTabs");

        if (wbkOpts.isPrecisionAsDisplayed())
            writeEmptyTag(out, indent, "PrecisionAsDisplayed");

        if (wbkOpts.isDate1904())
            writeEmptyTag(out, indent, "Date1904");

        if (wbkOpts.isR1C1RefMode())
            writeEmptyTag(out, indent, "RefModeR1C1");
    }

    /**
     * The tag is written through writeStartElement alone, with no attributes.
     */
    private static void writeEmptyTag(XmlDocWriter out, String indent, String tagName) {
        out.writeStartElement(indent, tagName, null, false, true);
    }
}
