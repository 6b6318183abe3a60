package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfTagAction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * This class handles an ODF chart style element
 * of type equation class. Its resulting effect
 * mainly is regression equation change.
 * </p>
 * <p>
 * As the name suggests, this class handles a single
 * {@code chart:equation} element.
 * </p>
 */
class TagChartEquationAction extends OdfTagAction {
    // a handle to the content handler 
    private final OdcContentHandler handler;
    
    /**
     * <p>
     * Constructs a chart equation handling 
     * {@code OdfTagAction} object.
     * </p>
     * @param handler {@link OdcContentHandler}
     */
    TagChartEquationAction(OdcContentHandler handler) {
        this.handler = handler;
    }
    
    /**
     * <p>
     * Responsible for handling an odf chart style element
     * of type equation class. Its resulting effect
     * mainly is regression equation change.
     * </p>
     * As the name suggests, this class handles a single
     * {@code chart:equation} element.
     * @param qName the qualified name of the element
     * @param atts {@code Attributes} of the element
     */
    @Override
    public void start(String qName, Attributes atts) {
        super.start(qName, atts);
        
        // Equation flags only apply inside a trend line. Without one the element is ignored.
        if (handler.currentTrendLine != null) {
            String valDisplayEquation = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "display-equation");

            // The equation is shown when display-equation is absent or true, whatever the R-square
            // display asks (the trend line keeps no R-square flag). A false value for
            // display-equation leaves showEquation untouched.
            if (valDisplayEquation == null || handler.isTrue(valDisplayEquation)) {
                handler.currentTrendLine.trendMode.showEquation = true;
            }
        }
    }
    
    /**
     * This method handles the end of a {@code chart:equation} element.
     * @param string the qualified name of the element.
     * @throws SAXException If an error occurs.
     */
    @Override
    public void end(String string) throws SAXException {
        super.end(string);
    }
}
