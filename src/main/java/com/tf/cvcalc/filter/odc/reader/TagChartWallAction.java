/*
 * Applies the automatic graphic style named on a chart wall element to the chart's first group,
 * but only when handler.hasAxisChart reports false for the main type. The style is resolved in
 * steps through OdcContentHandler: the style name, then the automatic style element, then its
 * graphic style list. Any missing step ends processing silently. If the first axis of group 0 has
 * a visible title component, the style goes into that axis group's plot, border and text records;
 * otherwise it goes into the plot area frame's line, area and shape formats. In both targets, a
 * fill type of 3 also attaches a picture made by handler.createPic.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartRecordGroup;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.ChartComponent;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.drawing.FillFormat;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * data region 과 axis label 을 둘러싸는 박스와 관련된 tag 들의 handler.
 * 
 * @see OdcContentHandler
 */
class TagChartWallAction
extends OdfTagAction{
    
    /**
     * Shared parse state that supplies the chart document, the style lookups and the graphic
     * builder used in start.
     */
    private final OdcContentHandler handler;
    
    TagChartWallAction(OdcContentHandler handler){
        this.handler = handler;
    }
    
    @Override
    public void start(String name, Attributes attributes) {
        super.start(name, attributes);
        
        // Wall styling is skipped for main types that hasAxisChart accepts, so the element then
        // has no effect on the document.
        if (handler.hasAxisChart(handler.mainType)) {
            return;
        }
        String styleName = handler.getStyleName(attributes);
        if(styleName == null){
            return;
        }
        OdfElement el = handler.getAutomaticStyleElement(styleName);
        if(el == null){
            return;
        }
        
        List list = handler.getGraphicStyles(el);
        if(list == null){
            return;
        }
        
        if(handler.chartDoc.getGroup(0).getAxis((byte) 0).titleComponent.visible) {
            ChartRecordGroup group = handler.chartDoc.getGroup(0).getAxis((byte) 0);
            // Target records are created only when absent, so records filled by an earlier element
            // are reused and passed into makeGraphic rather than replaced.
            if(group.plotComponent == null) {
                group.plotComponent = new ChartComponent((short) 3);
            }
            
            if(group.plotComponent.record == null) {
                group.plotComponent.record = new PlotAreaRecord();
            }
            
            if(group.borderRecord == null) {
                group.borderRecord = new PlotAreaFormat();
            }
            
            // makeGraphic receives the current text record and its return value replaces it, so
            // the fill check below reads the reassigned field, which may be null.
            group.textRecord = handler.makeGraphic(list, styleName, group.plotComponent.record, group.borderRecord,
                    null, group.textRecord, false);
            if (group.textRecord != null && group.textRecord.shape != null && group.textRecord.shape.getFillFormat() != null) {
                int fillType = group.textRecord.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);
                if (fillType == 3) {
                    group.axisLabels = handler.createPic();
                }
            }
        } else{
            PlotAreaFrame pa = handler.chartDoc.getGroup(0).plotArea;
            if(pa.lineFormat == null){
                pa.lineFormat = new PlotAreaRecord();
            }
            
            if(pa.areaFormat == null){
                pa.areaFormat = new PlotAreaFormat();
            }
            
            // Same pattern as the axis branch, applied to the plot area frame: its existing shape
            // format is passed in and replaced by the returned one.
            pa.shapeFormat = handler.makeGraphic(list, styleName, pa.lineFormat, pa.areaFormat,
                    null, pa.shapeFormat, false);
            if (pa.shapeFormat != null && pa.shapeFormat.shape != null && pa.shapeFormat.shape.getFillFormat() != null) {
                int fillType = pa.shapeFormat.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);
                if (fillType == 3) {
                    pa.picture = handler.createPic();
                }
            }
        }
    }

    @Override
    public void end(String uri) throws SAXException {
        super.end(uri);
    }
}
