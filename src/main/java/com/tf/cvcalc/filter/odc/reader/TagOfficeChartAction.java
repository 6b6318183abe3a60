package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFrame;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.PlotSeriesFrame;
import com.tf.cvchart.doc.rec.ChartFontRecord;

import awt.a_2;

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
        ChartDocument ccd = handler.chartDoc;
        
        // Every office:chart start rebuilds the chart frame, plot area and series frames with
        // fixed defaults; later tags override them from styles.
        ccd.chartSettings.type = 1;
        ChartFrame ce = new ChartFrame(ccd);
        ce.size.height =  handler.chartHeight;
        ce.size.width = handler.chartWidth;
        
        PlotAreaFrame pae = new PlotAreaFrame(ccd);
        pae.plotAreaFormat.visible = true;
        // -16777216 is 0xFF000000 as a signed int, and -1 is 0xFFFFFFFF.
        pae.plotAreaFormat.borderColor = -16777216;
        pae.plotAreaFormat.borderStyle = 0;
        pae.plotAreaFormat.fillColor = -1;
        pae.plotAreaFormat.lineWidth = 39;
        pae.plotAreaFormat.shadow = false;
        pae.plotAreaFormat.lineStyle = 1;
        pae.plotAreaRecord.fill = a_2.j.b();
        pae.plotAreaRecord.colorIndex = 0;
        pae.plotAreaRecord.backgroundColor = 0;
        pae.plotAreaRecord.pattern = 0;
        pae.plotAreaRecord.automatic = true;
        pae.layout.type = 0;
        pae.layout.autoPosition = true;
        pae.layout.autoSize = true;
        ce.plotArea = pae;
        
        ce.position.x = 1;
        ce.position.y = 1;
        
        // The new frame replaces any earlier chartFrame, so this must run before tags that style
        // the plot area.
        ccd.chartFrame = ce;
        
        PlotSeriesFrame p1 = new PlotSeriesFrame(ccd);
        p1.seriesRecord.type = 2;
        p1.plotGroup.options.horizontalAlignment = 2;
        p1.plotGroup.options.verticalAlignment = 2;
        p1.plotGroup.options.backgroundMode = 1;
        p1.plotGroup.options.rotation = 0;
        p1.plotGroup.font = new ChartFontRecord();
        p1.plotGroup.settings.mode = 2;
        ccd.plotSeriesFrame1 = p1;
        
        // p2 is configured but never stored on the document here; only p1 is attached.
        PlotSeriesFrame p2 = new PlotSeriesFrame(ccd);
        p2.seriesRecord.type = 3;
        p2.plotGroup.options.horizontalAlignment = 2;
        p2.plotGroup.options.verticalAlignment = 2;
        p2.plotGroup.options.backgroundMode = 1;
        p2.plotGroup.options.rotation = 0;
        p2.plotGroup.font = new ChartFontRecord();
        p2.plotGroup.settings.mode = 2;
        
        ccd.legend.setVisible(false);
        ccd.legend.setOverlay(false);
        ccd.legend.setAutoLayout(false);
        ccd.legend.position = 6;
        ccd.legend.spacing = 1;
        // Called last, after the legend and frames exist.
        handler.addNewChartGroup();
    }

    @Override
    public void end(String uri) throws SAXException {
        super.end(uri);
    }
}
