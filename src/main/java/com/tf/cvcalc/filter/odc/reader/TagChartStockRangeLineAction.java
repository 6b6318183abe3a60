/*
 * Applies the automatic graphic style of a chart:stock-range-line element to the high-low lines of
 * the first series in the first group, together with that series' default marker format. Nothing
 * happens when the element has no style, its style is not found, or the style has no graphic
 * properties.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartSeries;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * chart:stock-range-line
 */
class TagChartStockRangeLineAction extends OdfTagAction {

    /**
     * OdcContentHandler
     */
    private final OdcContentHandler handler;

    /**
     * Constructor of TagChartStockRangeLineAction
     * @param handler - OdcContentHandler
     */
    TagChartStockRangeLineAction(final OdcContentHandler handler) {

        this.handler = handler;
    }

    @Override
    public void start(String qname, Attributes attr) {

        super.start(qname, attr);

        String styleName = handler.getStyleName(attr);
        if (styleName != null) {
            OdfElement style = handler.getAutomaticStyleElement(styleName);
            if (style != null) {
                List<OdfElement> propLST = handler.getGraphicStyles(style);
                if (propLST != null) {
                    // Always targets group 0 and series 0. It reads hiLowLines and defaultFormat
                    // directly, so both must already be set on that series when this element is
                    // read. The result of makeGraphic is discarded, and null is passed for the
                    // area and shape records.
                    ChartSeries s = handler.chartDoc.getGroup(0).getSeries(0);
                    handler.makeGraphic(propLST, styleName, s.hiLowLines.lineFormat, null, s.defaultFormat.markerFormat, null, false);
                }
            }
        }
    }

    @Override
    public void end(String qname) throws SAXException {

        super.end(qname);

    }

}
