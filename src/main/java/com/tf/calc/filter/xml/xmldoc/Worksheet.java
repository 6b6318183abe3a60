/*
 * Writes one sheet as an Excel XML Worksheet element named after the sheet. Its defined names,
 * cell table and view options are nested inside it in that order. Each part is handed to Names,
 * Table and XWorksheetOptions, which all share the same writer and an indent one space deeper than
 * the Worksheet tags.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.DefinedName;

import java.util.List;

/**
 * << Worksheet >>
 * 
 * Facility to generate Excel XML as spreadsheet.
 */
public class Worksheet
            implements AttrNames, TagNames {

    public static void writeXml(XmlDocWriter docWriter, String indent, SheetModel sheet) {

        // write <Worksheet> element
        docWriter.writeStartElement(indent, "Worksheet", getAttrs(sheet), true, true);

        indent += " ";

        // write <Names> element
        writeNames(docWriter, indent, sheet);

        // write <Table> element
        writeTable(docWriter, indent, sheet);

        // write <WorksheetOptions> element
        wrtieXWorksheetOptions(docWriter, indent, sheet);

        // The local indent is cut back by the one space added for the children, so the closing tag
        // lines up with the opening tag.
        indent = indent.substring(0, indent.length()-1);

        // write </Worksheet>
        docWriter.writeEndElement(indent, "Worksheet", true);
    }

    private static Attribute[] getAttrs(SheetModel sheet) {
        // The sheet name goes through normalizeData before it becomes the value of the ss:Name
        // attribute.
        Attribute[] attrs = new Attribute[] {
            new Attribute("ss:Name", CalcXmlUtils.normalizeData(sheet.getName()))
        };
        return attrs;
    }

    private static void writeNames(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        // get all defined names of this sheet
        List   names = sheet.getWorkbook().getDefinedNames().getNames(sheet.getSheetIndex());
        DefinedName name = null;

        // fill defined names array
        DefinedName[] dnames = null;
        // ni and si always advance together, so each name keeps the index it had in the list, and
        // the array grows by one slot per name until its length equals names.size().
        for (int ni=0, si=0; ni<names.size(); ni++, si++) {
            name = (DefinedName) names.get(ni);

            if (dnames == null) {
                dnames = new DefinedName[1];
            }

            if (dnames.length < si+1) {
                DefinedName[] tmp = new DefinedName[dnames.length + 1];
                System.arraycopy(dnames, 0, tmp, 0, dnames.length);
                dnames = tmp;
            }

            // A name without raw data still takes its slot, as null, so Names.writeXml receives an
            // array with a gap rather than a shorter array.
            if (name.getRawData() != null) {
                dnames[si] = name;
            } else {
                dnames[si] = null;
            }
        }

        // write <Names> element
        if (dnames != null && dnames.length > 0) {
            // When the sheet has no names, the loop never runs, dnames stays null and no Names
            // element is written.
            Names.writeXml(docWriter, indent, (com.tf.cvcalc.doc.Workbook2) sheet.getWorkbook(), dnames);
        }
    }

    private static void writeTable(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        Table.writeXml(docWriter, indent, sheet);
    }

    private static void wrtieXWorksheetOptions(XmlDocWriter docWriter, String indent, SheetModel sheet) {
        XWorksheetOptions.writeXml(docWriter, indent, sheet);
    }
}
