/*
 * Records the style name of a chart:stock-gain-marker element on the shared handler, where the
 * gain marker's style can be looked up later. end only delegates to the superclass.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * chart:stock-gain-marker
 */
class TagChartStockGainMarkerAction extends OdfTagAction {

    /**
     * OdcContentHandler
     */
    private final OdcContentHandler handler;

    /**
     * Constructor of TagChartStockGainMarkerAction
     * @param handler - OdcContentHandler
     */
    TagChartStockGainMarkerAction(final OdcContentHandler handler) {

        this.handler = handler;
    }

    @Override
    public void start(String qname, Attributes attr) {

        super.start(qname, attr);
        // Overwrites any earlier value on each occurrence, so the last marker element read decides
        // the stored name.
        handler.stockGainStyleName = handler.getStyleName(attr);
    }

    @Override
    public void end(String qname) throws SAXException {

        super.end(qname);
    }
}
