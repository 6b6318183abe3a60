package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * A class to parse the ODS spreadsheet.
 *
 */
class CVOdsContentHandler$SpreadSheet extends OdfTagAction {

    public CVOdsContentHandler$SpreadSheet(CVOdsContentHandler outerContentHandler, CVOdsContentHandler handler) {
        super();
        outer = outerContentHandler;
        this.handler = handler;
        outer.book.getBookSettings().init();
        outer.book.removeAllSheets();
    }

    private final CVOdsContentHandler handler;
    final CVOdsContentHandler outer;
    /** 
     * {@inheritDoc}
     */                 
    @Override
    public void start(String qname, Attributes atts) {
        super.start(qname, atts);
    }
    
    /** 
     * Applies the print settings of every sheet that has them, then recalculates the names.
     */
    @Override
    public void end(String qname) throws SAXException {
        for(int i=0; i<outer.book.getSheetCount(); ++i) {
            outer.sheet = outer.book.getSheet(i);
            if (outer.sheet.getPrintSettings() != null) { 
                outer.odsStylePostProcessor.setPrintInfo(outer.sheet);
            }
        }
        super.end(qname);

        outer.nameRecalc();
    }
}
