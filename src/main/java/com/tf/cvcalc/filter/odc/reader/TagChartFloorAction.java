package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartComponent;
import com.tf.cvchart.doc.ChartRecordGroup;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.drawing.FillFormat;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * This class handles an ODF chart style element
 * of type floor class. Its resulting effect
 * mainly is a format change for the floor components.
 * </p>
 * <p>
 * As the name suggests, this class handles a single
 * {@code chart:floor} element.
 * </p>
 */
class TagChartFloorAction extends OdfTagAction {
    // a handle to the content handler 
    private final OdcContentHandler handler;
    
    /**
     * <p>
     * Constructs a chart floor handling 
     * {@code OdfTagAction} object.
     * </p>
     * @param handler {@link OdcContentHandler}
     */
    TagChartFloorAction(OdcContentHandler handler) {
        this.handler = handler;
    }
    
    /**
     * <p>
     * Responsible for handling an odf chart style element
     * of type floor class. Its resulting effect
     * mainly is a format change for the floor components.
     * </p>
     * As the name suggests, this class handles a single
     * {@code chart:floor} element.
     * @param qName the qualified name of the element
     * @param atts {@code Attributes} of the element
     */
    @Override
    public void start(String qName, Attributes atts) {
        super.start(qName, atts);
        
        String styleName = handler.getStyleName(atts);
        
        if (styleName != null) {
            OdfElement style = handler.getAutomaticStyleElement(styleName);
            if (style != null) {
                List graphicsStyles = handler.getGraphicStyles(style);
                
                if (graphicsStyles != null) {
                    // The floor always styles group 1 of the first sheet, which must already
                    // exist.
                    ChartRecordGroup group = handler.chartDoc.getGroup(0).getAxis((byte) 1);
                    
                    // Missing components are created so makeGraphic always receives non-null area
                    // and border records.
                    if (group.plotComponent == null) {
                        group.plotComponent = new ChartComponent((short) 3);
                    }
                    
                    if (group.plotComponent.record == null) {
                        group.plotComponent.record = new PlotAreaRecord();
                    }
                    
                    if (group.borderRecord == null) {
                        group.borderRecord = new PlotAreaFormat();
                    }
                    
                    // The shape returned by makeGraphic replaces the group's text record. Its fill
                    // is then checked for a picture fill.
                    group.textRecord = handler.makeGraphic(graphicsStyles, styleName, 
                            group.plotComponent.record, group.borderRecord, null,
                            group.textRecord, false);
                    
                    if (group.textRecord != null && group.textRecord.shape != null &&
                            group.textRecord.shape.getFillFormat() != null) {
                        // fill type 3 is a picture fill
                        if (group.textRecord.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 3) {
                            // A picture object is only created for a picture fill. Other fills
                            // leave axisLabels unchanged.
                            group.axisLabels = handler.createPic();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * This method handles the end of a {@code chart:floor} element.
     * @param string the qualified name of the element.
     * @throws SAXException If an error occurs.
     */
    @Override
    public void end(String string) throws SAXException {
        super.end(string);
    }
}
