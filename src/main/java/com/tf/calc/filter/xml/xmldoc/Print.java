/*
 * Writes a sheet's print settings as a Print element whose children always come in the same order.
 * FitWidth and FitHeight appear only when not 1, ValidPrinterInfo always appears, then
 * PaperSizeIndex and Scale. LeftToRight and Gridlines appear only when their flags are set. Each
 * child writer reads fields of the sheet's PrintInfo.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.xml.TagNames;

public class Print implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, SheetModel sheet) {
        PrintInfo printSettings = sheet.getPrintInfo();
        // Start tag
        writer.writeStartElement(indent, "Print", null, true, true);

        // Body
        writeFitWidthAndHeight(writer, indent+" ", printSettings);
        writeValidPrinterInfo(writer, indent+" ");
        writePaperSizeIndex(writer, indent+" ", printSettings);
        writeScale(writer, indent+" ", printSettings);
        writeLeftToRight(writer, indent+" ", printSettings);
        writeGridlines(writer, indent+" ", printSettings);

        // End tag
        writer.writeEndElement(indent, "Print", true);
    }

    private static void writeFitWidthAndHeight(XmlDocWriter writer, String indent,
                                               PrintInfo ps) {
        // A fit value of 1 is left out, so a page count of 3 writes FitWidth 3 while 1 writes
        // nothing.
        if (ps.fitToWidth != 1) {
            writer.writeTextElement(indent, "FitWidth", null,
                                    String.valueOf(ps.fitToWidth));
        }
        if (ps.fitToHeight != 1) {
            writer.writeTextElement(indent, "FitHeight", null,
                                    String.valueOf(ps.fitToHeight));
        }
    }
    private static void writeValidPrinterInfo(XmlDocWriter writer, String indent) {
        // Written every time, with no body and no end call here.
        writer.writeStartElement(indent, "ValidPrinterInfo", null, false, true);
    }
    private static void writePaperSizeIndex(XmlDocWriter writer, String indent,
                                            PrintInfo ps) {
        // Any paperSize not listed in the switch, such as 4, leaves this at 0; for example
        // paperSize 1 writes 9 and 5 writes 11.
        int paper = 0;

        switch (ps.paperSize) {
        case 0:
            paper = 13;
            break;
        case 1:
            paper = 9;
            break;
        case 2:
            paper = 2;
            break;
        case 3:
            paper = 3;
            break;
        case 5:
            paper = 11;
            break;
        default:
            break;
        }

        writer.writeTextElement(indent, "PaperSizeIndex", null, String.valueOf(paper));
    }
    private static void writeScale(XmlDocWriter writer, String indent, PrintInfo ps) {
        // Scale is always written, even when it holds its usual value.
        writer.writeTextElement(indent, "Scale", null, String.valueOf(ps.scale));
    }
    private static void writeLeftToRight(XmlDocWriter writer, String indent, PrintInfo ps) {
        // A false flag writes no element at all rather than an explicit false value.
        if (ps.leftToRight) {
            writer.writeStartElement(indent, "LeftToRight", null, false, true);
        }
    }
    private static void writeGridlines(XmlDocWriter writer, String indent, PrintInfo ps) {
        if (ps.gridlines) {
            writer.writeStartElement(indent, "Gridlines", null, false, true);
        }
    }

}
