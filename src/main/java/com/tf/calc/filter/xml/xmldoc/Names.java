/*
 * Wraps one NamedRange child per usable defined name inside a Names element, indented one extra
 * space. Null entries and names that are blank after trimming are skipped here. NamedRange then
 * drops any name whose formula unparses to blank.
 */
package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.DefinedName;

public class Names implements TagNames {

    /**
     * Writes out the Names element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param book Workbook2
     * @param names NamedRange array
     */
    public static void writeXml(XmlDocWriter xdw, String space, Workbook2 book, DefinedName[] names) {
        xdw.writeStartElement(space, "Names", null, true, true);
        
        writeNamedRange(xdw, space + " ", book, names);
        
        xdw.writeEndElement(space, "Names", true);
    }

    private static void writeNamedRange(XmlDocWriter xdw, String space, Workbook2 book, DefinedName[] names){
        DefinedName name;
        // names must not be null. An empty array still writes an empty Names element.
        for(int i = 0; i < names.length; i++){
            name = names[i];
            if(name != null && name.getName() != null && !name.getName().trim().equals("")){
                NamedRange.writeXml(xdw, space, book, name);
            }
        }
    }
}
