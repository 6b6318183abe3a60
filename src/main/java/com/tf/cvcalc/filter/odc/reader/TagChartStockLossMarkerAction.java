/*
 * Records the style name of a chart:stock-loss-marker element on the shared handler for later
 * lookup of the loss marker's style. end adds nothing beyond the superclass.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * chart:stock-loss-marker
 */
class TagChartStockLossMarkerAction extends OdfTagAction {

    /**
     * OdcContentHandler
     */
    private final OdcContentHandler handler;

    /**
     * Constructor of TagChartStockLossMarkerAction
     * @param handler - OdcContentHandler
     */
    TagChartStockLossMarkerAction(final OdcContentHandler handler) {

        this.handler = handler;
    }

    @Override
    public void start(String qname, Attributes attr) {

        super.start(qname, attr);
        // Each occurrence replaces the stored name, so only the last loss marker read is kept.
        handler.stockLossStyleName = handler.getStyleName(attr);

    }

    @Override
    public void end(String qname) throws SAXException {

        super.end(qname);

    }

}
