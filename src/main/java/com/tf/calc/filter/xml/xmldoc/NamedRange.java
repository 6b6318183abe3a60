package com.tf.calc.filter.xml.xmldoc;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xml.AttrNames;
import com.tf.cvcalc.filter.xml.TagNames;
import com.tf.spreadsheet.doc.DefinedName;

/**
 * Used by 
 * 
 * Names <br>
 *
 */
public class NamedRange implements AttrNames, TagNames {
    /**
     * Writes out the NamedRange element.
     * 
     * @param xdw DocWriter
     * @param space white space.
     * @param book Workbook2
     * @param name NamedRange
     */
    public static void writeXml(XmlDocWriter xdw, String space, Workbook2 book, DefinedName name) {
        // Names whose formula unparses to null or blank text are dropped entirely.
        if(isValid(book, name)){
            xdw.writeStartElement(space, "NamedRange", getAttrs(book, name), false, true);    
        }
    }
    
    /**
     * Returns the definition is valid or not.
     * @param book
     * @param name
     * @return true if the name refers to a non-blank formula
     */
    private static boolean isValid(Workbook2 book, DefinedName name){
        if(name == null){ 
            return false;
        }
        
        // The formula is unparsed here and again in getAttrs; both calls must use the same
        // arguments so that the check and the written value agree.
        String refersTo = book.getCalcEngine().getUnparser().unparse(name.getRawData(), name.getSheetIndex());
        if(refersTo == null || refersTo.trim().equals("")){
            return false;
        }
        return true;
    }

    /**
     * Returns Attribute array describe NamedRange
     * 
     * @param book Workbook2
     * @param name NamedRange
     * @return Attribute array have length of three
     */
    private static Attribute[] getAttrs(Workbook2 book, DefinedName name){
        // Name and RefersTo are always set; slot 2 only for hidden names.
        Attribute[] attrs = new Attribute[3];
        
        // Name 
        attrs[0] = new Attribute("ss:Name", CalcXmlUtils.normalizeData(name.getName()));

        // RefersTo
        String refersTo = book.getCalcEngine().getUnparser().unparse(name.getRawData(), name.getSheetIndex());
        attrs[1] = new Attribute("ss:RefersTo", CalcXmlUtils.normalizeData(refersTo));

        // Hidden
        if(name.isHidden()) {
        	attrs[2] = new Attribute("ss:Hidden", "1");
        }

        return attrs;
    }
}
