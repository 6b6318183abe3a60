package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.BuiltinFormats;
import com.tf.spreadsheet.doc.format.FormatEntry;

public class NumberFormat implements AttrNames, TagNames {
    /**
     * Writes out the NumberFormat element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param book Workbook2
     * @param cfmt CellFormat
     */
    public static void writeXml(XmlDocWriter xdw, String space, Workbook2 book, CellFormat cfmt) {
        xdw.writeStartElement(space, "NumberFormat", getAttrs(book, cfmt), false, true);
        xdw.writeEndElement(space, "NumberFormat", false);
    }
    
    /**
     * Returns Attribute array used by NumberFormat element.
     * @param book current book
     * @param cfmt CellFormat which has reference of number format.
     */
    private static Attribute[] getAttrs(Workbook2 book, CellFormat cfmt) {
        Attribute[] attrs = new Attribute[1];
        // The format is looked up by cfmt.parentStyle, not by a format id; it is assumed to exist
        // in book.formats.
        FormatEntry fe = book.formats.getEntry(cfmt.numberFormatIndex);
        
        // The General format is omitted (the book keeps read codes under their built-in indexes), so the element may have no attributes.
        if (fe.id != 0) {
            String formatCode = CalcXmlUtils.normalizeData(fe.code);
            attrs[0] = new Attribute("ss:Format", formatCode);
        }
        return attrs;
    }

}
