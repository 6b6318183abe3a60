/*
 * Sets up the chart document when the office:chart element starts. It marks the chart settings
 * type and builds a chart frame sized from the handler's chart width and height. The frame gets a
 * plot area with a visible border, an automatic area format and an automatically positioned and
 * sized layout. It also installs a default text title, hides the legend with overlay and auto
 * layout off, and then asks the handler to add a new chart group. On element end only the base
 * class handling runs.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFrame;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.rec.ChartLayoutRecord;
import com.tf.cvchart.doc.rec.ChartFontRecord;

import java.awt.Color;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 차트의 최초 데이터 정보들이 포함된 Element들의 handler.
 * 1. office:chart
 * 
 * @see OdcContentHandler
 */
class TagOfficeChartAction
extends OdfTagAction{
    
    private final OdcContentHandler handler;
    
    TagOfficeChartAction(OdcContentHandler handler){
        this.handler = handler;
    }
    
    @Override
    public void start(String name, Attributes attributes) {
        super.start(name, attributes);
        // Every setting below is written onto the handler's shared chartDoc, so later element
        // handlers start from these values.
        ChartDocument ccd = handler.chartDoc;
        
        ccd.chartSettings.type = 1;
        ChartFrame ce = new ChartFrame(ccd);
        ce.size.height =  handler.chartHeight;
        ce.size.width = handler.chartWidth;
        
        PlotAreaFrame pae = new PlotAreaFrame(ccd);
        pae.border.visible = true;
        pae.border.borderColor = -16777216;
        pae.border.borderStyle = 0;
        pae.border.fillColor = -1;
        pae.border.lineWidth = 39;
        pae.border.shadow = false;
        pae.border.lineStyle = 1;
        pae.areaFormat.fill = Color.BLACK.getRGB();
        pae.areaFormat.foreColor = 0;
        pae.areaFormat.backColor = 0;
        pae.areaFormat.pattern = 0;
        pae.areaFormat.auto = true;
        pae.layout.type = 0;
        pae.layout.autoPosition = true;
        pae.layout.autoSize = true;
        // The plot area is attached to the frame before the frame itself is stored on the document
        // as chartFrame.
        ce.plotArea = pae;
        
        ce.position.x = 1;
        ce.position.y = 1;
        
        ccd.chartFrame = ce;
        
        // p1, with default id 2, is the only title stored on the document, as defaults.text; it
        // gets a fresh font record and a layout record built from (2, 2).
        ChartTitle p1 = new ChartTitle(ccd);
        p1.defaultId = 2;
        p1.textFormat.horizontalAlign = 2;
        p1.textFormat.verticalAlign = 2;
        p1.textFormat.backgroundMode = 1;
        p1.textFormat.rotation = 0;
        p1.font = new ChartFontRecord();
        p1.layout = new ChartLayoutRecord((short) 2, (short) 2);
        ccd.defaults.text = p1;
        
        ChartTitle p2 = new ChartTitle(ccd);
        p2.defaultId = 3;
        p2.textFormat.horizontalAlign = 2;
        p2.textFormat.verticalAlign = 2;
        p2.textFormat.backgroundMode = 1;
        p2.textFormat.rotation = 0;
        p2.font = new ChartFontRecord();
        p2.layout = new ChartLayoutRecord((short) 2, (short) 2);
        
        ccd.getLegend().setVisible(false);
        ccd.getLegend().setOverlay(false);
        ccd.getLegend().setAutoLayout(false);
        ccd.getLegend().format.markerType = 6;
        ccd.getLegend().spacing = 1;
        // Called only after the frame, default text and legend are in place on chartDoc.
        handler.addNewChartGroup();
    }

    @Override
    public void end(String uri) throws SAXException {
        super.end(uri);
    }
}
