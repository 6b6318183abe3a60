package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.DataSheet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 차트가 사용한 데이터 정보가 포함된 Element들의 handler.
 * 1. table:table
 *   - 이 Element 는 차트의 데이터 정보를 담고 있다.
 * 
 * @see OdcContentHandler
 */
class TagTableTableAction
extends OdfTagAction{
    
    private final OdcContentHandler handler;
    
    public TagTableTableAction(OdcContentHandler handler){
        this.handler = handler;
    }
    
    @Override
    public void start(String name, Attributes attributes) {
        super.start(name, attributes);

        // A data sheet is created only when series ranges were already collected; cell handlers do
        // nothing while dataSheet stays null.
        if(handler.seriesDataRangeList.size() > 0) {
            DataSheet dataSheet = new DataSheet();
            handler.chartDoc.dataSheet = dataSheet;
        } 
    }

    @Override
    public void end(String uri) throws SAXException {
        super.end(uri);
        // The row counter starts at -1 so the first table-row increments it to 0.
        handler.tableRowIndex = -1;
    }
}
