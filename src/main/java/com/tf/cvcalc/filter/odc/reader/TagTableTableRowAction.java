package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 차트가 사용한 데이터 정보가 포함된 Element들의 handler.
 * 1. table:table-row
 *   - 이 Element 는 차트의 데이터가 포함된 cell 정보 담고 있다.
 *  
 * @see OdcContentHandler
 */
class TagTableTableRowAction
extends OdfTagAction{
    
    private final OdcContentHandler handler;
    
    public TagTableTableRowAction(OdcContentHandler handler){
        this.handler = handler;
    }
    
    @Override
    public void start(String name, Attributes attributes) {
        super.start(name, attributes);
        // Starts at -1 after table end, so the first row becomes index 0.
        handler.tableRowIndex++;
    }

    @Override
    public void end(String uri) throws SAXException {
        super.end(uri);
        // Resetting to -1 lets the first cell of the next row increment to column 0.
        handler.tableColIndex = -1;
    }
}
