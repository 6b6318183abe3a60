/*
 * Writes one Style element for a cell format. Index 0 is the default style, with ID "Default" and
 * name "Normal"; any other index gets ID "s" plus the index, the form rows, columns and tables use
 * to refer to it. The children follow a fixed order: Alignment, Borders, Font, Interior,
 * NumberFormat, Protection. For the default style every child is written. For other styles each
 * writer emits its child only when the format differs in the fields that writer checks.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.format.BuiltinFormats;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.format.CellFormat;

public class Style implements AttrNames, TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, Workbook2 workbook, CellFormat cellFormat, int index) {
        // Start tag + attrs
        boolean isDefaultStyle = (index == 0);
        Attribute[] attrs = getAttrs(index, isDefaultStyle);
        writer.writeStartElement(indent, "Style", attrs, true, true);

        // Body
        writeAlignment(writer, indent+" ", cellFormat, isDefaultStyle);
        writeBorders(writer, indent+" ", workbook, cellFormat, isDefaultStyle);
        writeFont(writer, indent+" ", workbook, cellFormat, isDefaultStyle);
        writeInterior(writer, indent+" ", workbook, cellFormat, isDefaultStyle);
        writeNumberFormat(writer, indent+" ", workbook, cellFormat, isDefaultStyle);
        writeProtection(writer, indent+" ", workbook, cellFormat, isDefaultStyle);

        // End tag
        writer.writeEndElement(indent, "Style", true);
    }

    private static Attribute[] getAttrs(int index, boolean isDefaultStyle) {
        // Slot 1 stays null for non-default styles.
        Attribute[] attrs = new Attribute[2];

        // ID
        Attribute attr = new Attribute("ss:ID", "");
        if (isDefaultStyle) {
            attr.m_value = "Default";
        } else {
            attr.m_value = "s"+index;
        }
        attrs[0] = attr;

        // Name
        if (isDefaultStyle) {
            attr = new Attribute("ss:Name", "Normal");
            attrs[1] = attr;
        }

        return attrs;
    }

    /**
     * A non-default style gets Alignment when the first masked bit field of attributes is not
     * 524288, when the second is non-zero, or when alignment, indent, shrink-to-fit or wrap is
     * set.
     */
    private static void writeAlignment(XmlDocWriter writer, String indent, CellFormat cellFormat, boolean isDefaultStyle) {
        // default
        if (isDefaultStyle ||
            (cellFormat.attributes & 0x3f800000) != 524288 ||
            (cellFormat.attributes & 0x780000) != 0 ||
            cellFormat.getAlignment() != 0 ||
            cellFormat.getIndent() != 0 ||
            cellFormat.isShrinkToFit() ||
            cellFormat.isWrapText())
            Alignment.writeXml(writer, indent, cellFormat);
    }
    private static void writeBorders(XmlDocWriter writer, String indent, Workbook2 workbook, CellFormat cellFormat, boolean isDefaultStyle) {
        // Any one of the five border line styles being non-zero is enough to write the Borders
        // child.
        if (isDefaultStyle ||
            cellFormat.topStyle != 0 ||
            cellFormat.bottomStyle != 0 ||
            cellFormat.leftStyle != 0 ||
            cellFormat.rightStyle != 0 ||
            cellFormat.diagonalStyle != 0)
        Borders.writeXml(writer, indent, workbook, cellFormat);
    }
    private static void writeFont(XmlDocWriter writer, String indent, Workbook2 workbook, CellFormat cellFormat, boolean isDefaultStyle) {
        if (isDefaultStyle) {
            Font.writeXml(writer, indent, workbook, cellFormat);
        } else {
            // The comparison is against the format returned by CellFormat.createDefault(), not
            // against style 0 of this workbook.
            if (cellFormat.fontIndex != CellFormat.createDefault().fontIndex)
                Font.writeXml(writer, indent, workbook, cellFormat);
        }
    }
    /**
     * Interior is written for a non-default style when either the fill pattern or the foreground
     * colour differs from createDefault().
     */
    private static void writeInterior(XmlDocWriter writer, String indent, Workbook2 workbook, CellFormat cellFormat, boolean isDefaultStyle) {
        // default
        if (isDefaultStyle ||
            cellFormat.fillPattern != CellFormat.createDefault().fillPattern ||
            cellFormat.clrBtnForegroundColor != CellFormat.createDefault().clrBtnForegroundColor)
            Interior.writeXml(writer, indent, workbook, cellFormat);
    }
    private static void writeNumberFormat(XmlDocWriter writer, String indent, Workbook2 workbook, CellFormat cellFormat, boolean isDefaultStyle) {
        // default number format with a built-in format is skipped
        if (!isDefaultStyle) {
            FormatEntry fe = workbook.formats.getEntry(cellFormat.numberFormatIndex);
            // A non-default style is skipped only when its number-format index equals the default
            // and the entry's id is below FIRST_USER_INDEX. A custom entry at the default index,
            // or any other index, is still written.
            if (cellFormat.numberFormatIndex == CellFormat.createDefault().numberFormatIndex) {
                if (fe.id < BuiltinFormats.FIRST_USER_INDEX) {
                    return;
                }
            }
        }
        NumberFormat.writeXml(writer, indent, workbook, cellFormat);
    }
    private static void writeProtection(XmlDocWriter writer, String indent, Workbook2 workbook, CellFormat cellFormat, boolean isDefaultStyle) {
        // default
        if (isDefaultStyle) {
            // Non-default styles never get a Protection child, whatever their own settings.
            Protection.writeXml(writer, indent);
        }
    }
}
