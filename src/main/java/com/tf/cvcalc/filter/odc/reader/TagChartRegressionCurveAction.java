/*
 * Reads a regression-curve element into a trend line for the series the handler is currently
 * reading. start builds a trend-line ChartSheet from that series' chart index and
 * handler.trendType, adds it to the document and styles its line from the element's automatic
 * graphic style. end clears handler.currentTrendLine, so it is set only while the element is open.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class TagChartRegressionCurveAction extends OdfTagAction {
    
    private final OdcContentHandler handler;
    
    TagChartRegressionCurveAction(OdcContentHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void start(String name, Attributes ats) {
        super.start(name, ats);
        
        // create the format for a trend line
        ChartSheet result = ChartLabelUtil.createFormat(handler.chartDoc, handler.currentSeries.plotLayout.chartIndex, handler.trendType);
        result.sheetProperties.type = 1;
        result.axisRecord.type = 2;
        
        handler.chartDoc.addTrendLine(result);
        handler.currentTrendLine = result;
        
        // style
        String styleName = handler.getStyleName(ats);
        if (styleName != null) {
            OdfElement autoStyleElement = handler.getAutomaticStyleElement(styleName);
            if (autoStyleElement != null) {
                List graphicProperties = handler.getGraphicStyles(autoStyleElement);
                if (graphicProperties != null) {
                    SeriesFormat trendLine = result.plotLayout;
                    // Only the line format is styled: makeGraphic gets null for the area and shape
                    // records, and its return value is discarded.
                    if (trendLine.lineFormat == null) {
                        trendLine.lineFormat = new PlotAreaRecord((short)0);
                    }
                    
                    handler.makeGraphic(graphicProperties, styleName, trendLine.lineFormat, null, null, null, false);
                }
            }
        }
    }
    
    @Override
    public void end(String name) throws SAXException {
        super.end(name);
        handler.currentTrendLine = null;
    }
}
