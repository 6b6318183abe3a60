package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartComponent;
import com.tf.cvchart.doc.ChartRecordGroup;
import com.tf.cvchart.doc.rec.PlotAreaRecord;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * This class handles an ODF chart style element
 * of type grid class. Its resulting effect
 * mainly is a format change on the surfaces.
 * </p>
 * <p>
 * As the name suggests, this class handles a single
 * {@code chart:grid} element.
 * </p>
 */
class TagChartGridAction extends OdfTagAction {
    // a handle to the content handler 
    private final OdcContentHandler handler;
    /**
     * <p>
     * Constructs a chart grid handling 
     * {@code OdfTagAction} object.
     * </p>
     * @param handler {@link OdcContentHandler}
     */
    TagChartGridAction(OdcContentHandler handler) {
        this.handler = handler;
    }
    
    /**
     * <p>
     * Responsible for handling an odf chart style element
     * of type grid class. Its resulting effect
     * mainly is a format change on the surfaces.
     * </p>
     * As the name suggests, this class handles a single
     * {@code chart:grid} element.
     * @param qName the qualified name of the element
     * @param atts {@code Attributes} of the element
     */
    @Override
    public void start(String qName, Attributes atts) {
        super.start(qName, atts);
        
        // Grids only apply inside an axis. Without a current axis the element is ignored.
        ChartRecordGroup group = handler.currentAxis;
        
        if (group != null) {
            boolean major = false;
            
            // A missing class attribute defaults to major. Any other value than "major" is treated as a
            // minor grid.
            String gridClass = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "class");
            if (gridClass == null || gridClass.equals("major")) {
                major = true;
                // A fresh component replaces any grid already on the axis, so a repeated grid
                // element discards the earlier formatting.
                group.setAxis(new ChartComponent((short) 1));
            } else {
                major = false;
                group.setLegend(new ChartComponent((short) 2));
            }
            
            String styleName = handler.getStyleName(atts);
            
            if (styleName != null) {
                OdfElement style = handler.getAutomaticStyleElement(styleName);
                
                if (style != null) {
                    List graphicsStyles = handler.getGraphicStyles(style);
                    
                    if (graphicsStyles != null) {
                        PlotAreaRecord record = null;
                        
                        if (major) {
                            record = group.axisComponent.record;
                            if (record == null) {
                                record = new PlotAreaRecord();
                                group.axisComponent.record = record;
                            }
                        } else {
                            record = group.legendComponent.record;
                            if (record == null) {
                                record = new PlotAreaRecord();
                                group.legendComponent.record = record;
                            }
                        }
                        
                        // Only the area record is filled. The returned shape record is dropped.
                        handler.makeGraphic(graphicsStyles, styleName, record, null, null, null, false);
                    }
                }
            }
        }
    }
    
    /**
     * This method handles the end of a {@code chart:grid} element.
     * @param string the qualified name of the element.
     * @throws SAXException If an error occurs.
     */
    @Override
    public void end(String string) throws SAXException {
        super.end(string);
    }
}
