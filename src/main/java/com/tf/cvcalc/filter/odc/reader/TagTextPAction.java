/*
 * Collects the text of a text:p element and, when it ends, routes it by the element's parent and
 * grandparent in handler.trace. Inside a title under the chart, the text is appended to the
 * document title, which is created with a new linked-data record if none exists. Inside a title
 * under an axis, it goes to handler.axisTitle. Inside a table-cell, it becomes
 * handler.localTableValue for the cell handler to read.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.rec.ChartStringRecord;
import com.tf.cvchart.doc.rec.LinkedDataRecord;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 단락을 구성하는 font 와 텍스트 정보를 가진 Element 들의 handler.
 * 1. text:p
 * 
 * @see OdcContentHandler
 */
class TagTextPAction
extends OdfTagAction{
    
    private StringBuilder str;
    
    private final OdcContentHandler handler;
    
    TagTextPAction(OdcContentHandler handler){
        this.handler = handler;
    }
    
    @Override
    public void start(String name, Attributes attributes) {
        super.start(name, attributes);
        // Reset for each paragraph so that text from a previous text:p is not carried over.
        str = new StringBuilder("");
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // characters 는 여러 번 나뉘어 호출될 수 있으므로 버퍼에 누적한다.
        str.append(ch,start,length);
    }

    @Override
    public void end(String uri) throws SAXException {
        super.end(uri);
        
        String parentName = getLocalName(getNearestParent(handler.trace));
        String grandParentName = getLocalName(getNearestGrandParent(handler.trace));
        
        // Paragraphs under any parent other than title or table-cell are ignored.
        if(parentName.equals("title")){
            ChartTitle chartTitle = null;
            if(grandParentName.equals("chart")){
                chartTitle = handler.chartDoc.getTitle();
                if(chartTitle == null) {
                    chartTitle = new ChartTitle(handler.chartDoc);
                    LinkedDataRecord ctr = new LinkedDataRecord((short) 1,	(short) 0, (short) 0);
                    chartTitle.link = ctr;
                    handler.chartDoc.setTitle(chartTitle);
                }
            } else if(grandParentName.equals("axis")){
                // axisTitle is whatever the handler holds for the current axis; if it is null,
                // nothing is written.
                chartTitle = handler.axisTitle;
            }
            
            if(chartTitle != null){
                chartTitle.textFormat.setRotation((short)0 );
                String record = chartTitle.text;
                if(record == null){
                    record = "";
                    chartTitle.text = record;
                }
                
                if(record != null) {
                    // Text is appended without a separator, so several paragraphs in one title
                    // join into a single string.
                    chartTitle.text = record + str.toString();
                } else {
                    chartTitle.text = str.toString();
                }
            }
        } else if(parentName.equals("table-cell")) {
            // table-cell 종료 시 사용할 셀 값
            handler.localTableValue = str.toString(); 
        }
    }
}
