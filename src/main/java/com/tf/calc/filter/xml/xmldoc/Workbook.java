/*
 * Writes the whole workbook as a Workbook root element carrying five namespace declarations. It is
 * followed, in this order, by document properties, ExcelWorkbook settings, styles, global defined
 * names and one Worksheet per sheet. Each private writer hands one part of the Workbook2 to its
 * own element class.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.DefinedName;

public class Workbook implements TagNames {
    public static void writeXml(XmlDocWriter writer, String indent, Workbook2 workbook) {

        writer.writeStartElement(indent, "Workbook", getAttrs(), true, true);

        // Document Properties
        writeDocumentProperties(writer, indent+" ", workbook);

        // ExcelWorkbook
        writeExcelWorkbook(writer, indent+" ", workbook);

        // Styles
        writeStyles(writer, indent+" ", workbook);

        // Names
        writeNames(writer, indent+" ", workbook);

        // Worksheet
        writeWorksheet(writer, indent+" ", workbook);

        // End tag
        writer.writeEndElement(indent, "Workbook", true);
    }
    private static void writeDocumentProperties(XmlDocWriter writer, String indent, Workbook2 workbook) {
        // Document properties are read from the workbook settings object rather than from the
        // workbook itself.
        DocumentProperties.writeXml(writer, indent, workbook.getWorkbookSettings());
    }
    private static void writeExcelWorkbook(XmlDocWriter writer, String indent, Workbook2 workbook) {
        ExcelWorkbook.writeXml(writer, indent, workbook);
    }
    private static void writeStyles(XmlDocWriter writer, String indent, Workbook2 workbook) {
        Styles.writeXml(writer, indent, workbook);
    }
    private static void writeNames(XmlDocWriter writer, String indent, Workbook2 workbook) {
        DefinedNameList definedNames = workbook.getDefinedNames();
        DefinedName[] names = null;
        int cnt = 0;

        // Only global names are collected. The array starts with 5 slots and grows by one when
        // full, so 2 global names leave slots 2 to 4 null, and those nulls are passed on to Names.
        for (int i = 0; i < definedNames.size(); i++) {
            DefinedName name = definedNames.get(i);

            if (name.global == true) {
              if(names == null)  {
                  names = new DefinedName[5];
              }

              if(names.length < cnt+1) {
                  DefinedName[] definedNames2Add = new DefinedName[names.length+1];
                  System.arraycopy(names, 0, definedNames2Add, 0, names.length);
                  names = definedNames2Add;
              }

              names[cnt] = name;
              cnt++;
            }
        }
        // When there is no global name, no Names element is written at all.
        if (names != null) {
            Names.writeXml(writer, indent, workbook, names);
        }
    }
    private static void writeWorksheet(XmlDocWriter writer, String indent, Workbook2 workbook) {
        // Sheets are written in index order.
        for (int i=0; i<workbook.getSheetCount(); i++) {
            // sheet type 2 is not written as a worksheet
            if(workbook.getSheet(i).getSheetType() != 2) {
                    Worksheet.writeXml(writer, indent, workbook.getSheet(i));
            }
        }
    }
    private static Attribute[] getAttrs() {
        // The default namespace and the ss prefix share the same URI, so unprefixed names and ss:
        // names belong to one namespace.
        Attribute xmlns    = new Attribute("xmlns",     "urn:schemas-microsoft-com:office:spreadsheet");
        Attribute xmlnso   = new Attribute("xmlns:o",   "urn:schemas-microsoft-com:office:office");
        Attribute xmlnsx   = new Attribute("xmlns:x",   "urn:schemas-microsoft-com:office:excel");
        Attribute xmlnsss  = new Attribute("xmlns:ss",  "urn:schemas-microsoft-com:office:spreadsheet");
        Attribute xmlnshtml= new Attribute("xmlns:html","http://www.w3.org/TR/REC-html40");

        return new Attribute[] {
            xmlns, xmlnso, xmlnsx, xmlnsss, xmlnshtml
        };
    }
}
