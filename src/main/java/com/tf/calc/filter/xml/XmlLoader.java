package com.tf.calc.filter.xml;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.CVXmlHandler;
import com.tf.cvcalc.filter.xml.CVXmlLoader;
import com.thinkfree.io.DocumentSession;

/**
 * SpreadsheetLoader implementation for .xml format.
 * 
 */
public class XmlLoader extends CVXmlLoader {

    /**
     * Creates a new instance of XmlLoader.
     */
    public XmlLoader(Workbook2 book, DocumentSession session) {
        super(book, session);
    }

    @Override
    public CVXmlHandler createHandler(Workbook2 book) {
        // The loader uses the calc handler so parsing creates calc sheets and calc builders.
        return new XmlHandler(book);
    }
}
