package com.tf.calc.filter.xml;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.CVBookBuilder;
import com.tf.cvcalc.filter.xml.CVXmlHandler;

/**
 * The handler for the SAX parser that supplies the book builder for calc
 * documents.
 */
public class XmlHandler extends CVXmlHandler {

    /**
     * Constructor of a new instance with a spreadsheet to work with
     * 
     * @param attachedBook
     */
    public XmlHandler(Workbook2 attachedBook) {
        super(attachedBook);
    }

    @Override
    public CVBookBuilder createBookBuilder(boolean isWorkbook, Workbook2 book) {
        // Workbook documents build formulas and names late; other documents use the plain builder,
        // always with the array-and-xf flag set.
        return isWorkbook ? new BookBuilderForWorkbook(book) : new BookBuilder(book, true);
    }
}
